/*
 * Wraps the Baidu OCR SDK's recognition calls as static helpers. Each helper builds a request from
 * a local image path, sends it through the client returned by OCR.getInstance(context), and passes
 * the outcome to one OcrCallback. Every method returns at once, and the result arrives later
 * through the SDK's listener. Success delivers the response's JSON text and failure delivers the
 * OCRError message, both through the same onResult method, so a caller must inspect the string to
 * tell them apart. The methods share no state; each call creates its own params object and
 * listener.
 */
package com.telvolio.webapp.service;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.ResponseResult;

import java.io.File;

/**
 * @Description: 百度AI OCR识别服务类，识别结果或错误信息通过回调返回
 */
public class OcrService {

    /**
     * Single-method receiver for every helper here: it is handed either a JSON response string or
     * an error message string, with no separate error method.
     */
    public interface OcrCallback {
        void onResult(String jsonResult);
    }

    /**
     * Sends a general-recognition request with direction detection, per-vertex text locations and
     * "small" granularity all enabled, unlike recognizeGeneral below, which sends only the image.
     */
    public static void recognizeWithOptions(Context context, String imageFilePath, final OcrCallback callback) {
        GeneralParams param = new GeneralParams();
        param.setDetectDirection(true);
        param.setVertexesLocation(true);
        param.setRecognizeGranularity("small");
        // The path is not checked here; whether a missing or unreadable file is reported is left
        // to the SDK.
        param.setImageFile(new File(imageFilePath));

        OCR.getInstance(context).recognizeGeneral(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult res) {
                callback.onResult(res.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                callback.onResult(error.getMessage());
            }
        });
    }

    /**
     * 功能：身份证识别，idCardSide 指定需要识别的正反面
     */
    public static void recognizeIdCard(Context context, String idCardSide, String imageFilePath, final OcrCallback callback) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(imageFilePath));
        // The value is passed through unchecked, and which strings are accepted is decided by the
        // SDK.
        param.setIdCardSide(idCardSide); //需要识别的身份证正反面
        param.setDetectDirection(true);
        param.setImageQuality(20);
        OCR.getInstance(context).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // When the SDK hands back null, the callback is not called at all, so a caller of
                // this method cannot count on exactly one callback per request.
                if (result != null) {
                    callback.onResult(result.getJsonRes());
                }
            }

            @Override
            public void onError(OCRError error) {
                callback.onResult(error.getMessage());
            }
        });
    }

    /**
     * Builds BankCardParams and calls recognizeBankCard, so the image goes to the SDK's bank-card
     * recognition with no other option set.
     */
    public static void recognizeBasicDocument(Context context, String imageFilePath, final OcrCallback callback) {
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(imageFilePath));
        OCR.getInstance(context).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                callback.onResult(result.getJsonRes());
            }
            @Override
            public void onError(OCRError error) {
                callback.onResult(error.getMessage());
            }
        });
    }

    /**
     * The methods using an OcrRequestParams param differ only in which client method they call.
     */
    public static void recognizeGeneral(Context context, String imageFilePath, final OcrCallback callback) {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(imageFilePath));          // 设置本地图片路径

        // Uses the recognizeGeneral overload that takes OcrRequestParams, whose listener yields a
        // ResponseResult rather than the GeneralResult that recognizeWithOptions receives.
        OCR.getInstance(context).recognizeGeneral(param, new OnResultListener<ResponseResult>() {
            @Override
            public void onResult(ResponseResult result) {
                callback.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                callback.onResult(error.getMessage());
            }
        });
    }

    public static void recognizeGeneralBasic(Context context, String imageFilePath, final OcrCallback callback) {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(imageFilePath));          // 设置本地图片路径

        OCR.getInstance(context).recognizeGeneralBasic(param, new OnResultListener<ResponseResult>() {
            @Override
            public void onResult(ResponseResult result) {
                callback.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                callback.onResult(error.getMessage());
            }
        });
    }

    public static void recognizeAccurateBasic(Context context, String imageFilePath, final OcrCallback callback) {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(imageFilePath));          // 设置本地图片路径
        OCR.getInstance(context).recognizeAccurateBasic(param, new OnResultListener<ResponseResult>() {
            @Override
            public void onResult(ResponseResult result) {
                callback.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                callback.onResult(error.getMessage());
            }
        });
    }

    public static void recognizeGeneralEnhanced(Context context, String imageFilePath, final OcrCallback callback) {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(imageFilePath));          // 设置本地图片路径
        OCR.getInstance(context).recognizeGeneralEnhanced(param, new OnResultListener<ResponseResult>() {
            @Override
            public void onResult(ResponseResult result) {
                callback.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                callback.onResult(error.getMessage());
            }
        });
    }

    public static void recognizeWithDirection(Context context, String imageFilePath, final OcrCallback callback) {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(imageFilePath));          // 设置本地图片路径
        // This is the only OcrRequestParams variant that adds a key-value parameter; the four
        // methods above it send the image alone.
        param.putParam("detect_direction", "true");       // 检测图片朝向
        OCR.getInstance(context).recognizeWithDirection(param, new OnResultListener<ResponseResult>() {
            @Override
            public void onResult(ResponseResult result) {
                callback.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                callback.onResult(error.getMessage());
            }
        });
    }
}
