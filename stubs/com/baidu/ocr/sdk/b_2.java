// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the recognition client under the name
// OcrService calls. Plain stand-in: there is no OCR service here, so every recognition answers the SDK's error
// ("no OCR service") through the listener's error method.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.a.a_2;
import com.baidu.ocr.sdk.b.e_2;
import com.baidu.ocr.sdk.b.h_2;
import com.baidu.ocr.sdk.b.i;
import com.baidu.ocr.sdk.b.j;
import com.baidu.ocr.sdk.b.l;
import com.baidu.ocr.sdk.b.m;

public class b_2 {
    private static b_2 instance;

    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    /** ID card recognition. */
    public void a(i params, c_2<j> listener) {
        listener.a(new a_2(OCR.NO_SERVICE));
    }

    /** Bank card recognition. */
    public void a(com.baidu.ocr.sdk.b.b_2 params, c_2<com.baidu.ocr.sdk.b.c_2> listener) {
        listener.a(new a_2(OCR.NO_SERVICE));
    }

    /** General text recognition. */
    public void b(e_2 params, c_2<h_2> listener) {
        listener.a(new a_2(OCR.NO_SERVICE));
    }

    public void a(l params, c_2<m> listener) {
        listener.a(new a_2(OCR.NO_SERVICE));
    }

    public void b(l params, c_2<m> listener) {
        listener.a(new a_2(OCR.NO_SERVICE));
    }

    public void c(l params, c_2<m> listener) {
        listener.a(new a_2(OCR.NO_SERVICE));
    }

    public void d(l params, c_2<m> listener) {
        listener.a(new a_2(OCR.NO_SERVICE));
    }

    public void e(l params, c_2<m> listener) {
        listener.a(new a_2(OCR.NO_SERVICE));
    }
}
