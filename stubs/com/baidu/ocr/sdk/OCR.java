// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the SDK entry and recognition client.
// Plain stand-in: there is no OCR service here, so setting up the access token and every recognition answer the
// SDK's error ("no OCR service") through the listener's error method.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.ResponseResult;

public class OCR {
    static final String NO_SERVICE = "no OCR service";
    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        listener.onError(new OCRError(NO_SERVICE));
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        listener.onError(new OCRError(NO_SERVICE));
    }

    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        listener.onError(new OCRError(NO_SERVICE));
    }

    /** General text recognition. */
    public void recognizeGeneral(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        listener.onError(new OCRError(NO_SERVICE));
    }

    public void recognizeGeneral(OcrRequestParams params, OnResultListener<ResponseResult> listener) {
        listener.onError(new OCRError(NO_SERVICE));
    }

    public void recognizeGeneralBasic(OcrRequestParams params, OnResultListener<ResponseResult> listener) {
        listener.onError(new OCRError(NO_SERVICE));
    }

    public void recognizeAccurateBasic(OcrRequestParams params, OnResultListener<ResponseResult> listener) {
        listener.onError(new OCRError(NO_SERVICE));
    }

    public void recognizeGeneralEnhanced(OcrRequestParams params, OnResultListener<ResponseResult> listener) {
        listener.onError(new OCRError(NO_SERVICE));
    }

    public void recognizeWithDirection(OcrRequestParams params, OnResultListener<ResponseResult> listener) {
        listener.onError(new OCRError(NO_SERVICE));
    }
}
