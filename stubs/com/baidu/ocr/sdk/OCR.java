// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the SDK entry under the real names MainApplication
// calls. Access tokens are issued locally from the app key and secret key (no Baidu server is reached).
package com.baidu.ocr.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

public class OCR {
    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        if (TextUtils.isEmpty(ak) || TextUtils.isEmpty(sk)) {
            listener.onError(new OCRError("缺少应用的API Key或Secret Key"));
            return;
        }
        listener.onResult(new AccessToken(Integer.toHexString((ak + ":" + sk).hashCode())));
    }
}
