// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the recognition client under the name
// OcrService calls. No Baidu server is reached: the image file is read here and the text that zxing can decode
// from it (QR and bar codes) is answered in the SDK's JSON shape ("words_result"); an image with no such text
// answers an error saying it could not be recognised. The image is read on the calling thread; answers arrive
// on the main thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.a.a_2;
import com.baidu.ocr.sdk.b.e_2;
import com.baidu.ocr.sdk.b.h_2;
import com.baidu.ocr.sdk.b.i;
import com.baidu.ocr.sdk.b.j;
import com.baidu.ocr.sdk.b.l;
import com.baidu.ocr.sdk.b.m;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

public class b_2 {
    private static b_2 instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    /** ID card recognition. */
    public void a(i params, c_2<j> listener) {
        recognize(params, new j(), listener);
    }

    /** Bank card recognition. */
    public void a(com.baidu.ocr.sdk.b.b_2 params, c_2<com.baidu.ocr.sdk.b.c_2> listener) {
        recognize(params, new com.baidu.ocr.sdk.b.c_2(), listener);
    }

    /** General text recognition. */
    public void b(e_2 params, c_2<h_2> listener) {
        recognize(params, new h_2(), listener);
    }

    public void a(l params, c_2<m> listener) {
        recognize(params, new m(), listener);
    }

    public void b(l params, c_2<m> listener) {
        recognize(params, new m(), listener);
    }

    public void c(l params, c_2<m> listener) {
        recognize(params, new m(), listener);
    }

    public void d(l params, c_2<m> listener) {
        recognize(params, new m(), listener);
    }

    public void e(l params, c_2<m> listener) {
        recognize(params, new m(), listener);
    }

    private <T extends m> void recognize(l params, final T result, final c_2<T> listener) {
        try {
            result.setJsonRes(readText(params));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.a(result);
                }
            });
        } catch (final a_2 error) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.a(error);
                }
            });
        }
    }

    private static String readText(l params) throws a_2 {
        Bitmap bitmap = null;
        File file = params.getImageFile();
        if (file != null && file.isFile()) {
            try (FileInputStream in = new FileInputStream(file)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                bitmap = null;
            }
        }
        if (bitmap == null) {
            throw new a_2("图片无法读取");
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result[] found;
        try {
            found = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            throw new a_2("未能识别图片中的文字");
        }
        try {
            JSONArray words = new JSONArray();
            for (Result r : found) {
                words.put(new JSONObject().put("words", r.getText()));
            }
            JSONObject json = new JSONObject().put("log_id", System.currentTimeMillis())
                    .put("words_result_num", words.length()).put("words_result", words);
            if ("true".equals(params.getParams().get("detect_direction"))) {
                json.put("direction", 0);
            }
            return json.toString();
        } catch (JSONException e) {
            throw new a_2(e.getMessage());
        }
    }
}
