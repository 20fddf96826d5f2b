package com.telvolio.webapp.component.ai;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.JavaScriptUtils;
import com.telvolio.webapp.service.OcrService;
import com.telvolio.webapp.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 百度AI文字识别：页面传入 {"type":"General","image":"图片","side":"front"}，识别结果(JSON)或错误信息回调给页面。
 * type：General、GeneralBasic、AccurateBasic、GeneralEnhanced、WithDirection、WithOptions、IdCard(side: front/back)、
 * BasicDocument；image：本地路径(file://可省略)或base64图片数据(可带 data:image/...;base64, 前缀)。
 */
public class BaiduAIComponent {

    public static void setAIdata(final Activity activity, String jsonData, final String callbackName) {
        String type;
        String image;
        String side;
        try {
            JSONObject json = new JSONObject(jsonData);
            // A missing type defaults to General and a missing side to front. A missing image
            // becomes an empty string, which is caught below.
            type = json.optString("type", "General");
            image = json.optString("image");
            side = json.optString("side", "front");
        } catch (JSONException | NullPointerException e) {
            CommonUtils.showToast(activity, "识别数据格式错误！");
            return;
        }
        if (TextUtils.isEmpty(image) || TextUtils.isEmpty(callbackName)) {
            CommonUtils.showToast(activity, "缺少识别的图片或回调方法！");
            return;
        }
        OcrService.OcrCallback callback = new OcrService.OcrCallback() {
            @Override
            public void onResult(String jsonResult) {
                String script = JavaScriptUtils.geneciCallbackFunction(callbackName, jsonResult);
                // The result goes to the browser of the current WebFragment, so the activity must
                // be a MainActivity.
                JavaScriptUtils.postJsInWebView(activity, ((MainActivity) activity).getWebFragment().getBrowser(), script);
            }
        };
        String path;
        try {
            path = imageFile(activity, image);
        } catch (IOException | IllegalArgumentException e) {
            // Bad image data reaches the page's callback as plain text, not JSON.
            callback.onResult("图片数据有误");
            return;
        }
        // Unknown types fall back to general recognition.
        switch (type) {
            case "IdCard":
                OcrService.recognizeIdCard(activity, side, path, callback);
                break;
            case "BasicDocument":
                OcrService.recognizeBasicDocument(activity, path, callback);
                break;
            case "GeneralBasic":
                OcrService.recognizeGeneralBasic(activity, path, callback);
                break;
            case "AccurateBasic":
                OcrService.recognizeAccurateBasic(activity, path, callback);
                break;
            case "GeneralEnhanced":
                OcrService.recognizeGeneralEnhanced(activity, path, callback);
                break;
            case "WithDirection":
                OcrService.recognizeWithDirection(activity, path, callback);
                break;
            case "WithOptions":
                OcrService.recognizeWithOptions(activity, path, callback);
                break;
            default:
                OcrService.recognizeGeneral(activity, path, callback);
                break;
        }
    }

    /**
     * 本地路径原样返回；base64图片数据写入缓存目录后返回其路径
     */
    private static String imageFile(Activity activity, String image) throws IOException {
        if (image.startsWith("file://")) {
            return Uri.parse(image).getPath();
        }
        if (image.startsWith("/")) {
            return image;
        }
        // Everything up to the first comma is dropped, so a "data:image/png;base64," prefix is
        // optional. Bad base64 throws IllegalArgumentException.
        byte[] bytes = Base64.decode(image.substring(image.indexOf(',') + 1), Base64.DEFAULT);
        // The file name is fixed, so each request overwrites the previous image.
        File file = new File(activity.getCacheDir(), "ai_recognition_image");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file.getAbsolutePath();
    }
}
