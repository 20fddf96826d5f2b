// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the SDK entry under the real names MainApplication
// calls. Plain stand-in: there is no OCR service here, so setting up the access token answers the SDK's error.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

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
}
