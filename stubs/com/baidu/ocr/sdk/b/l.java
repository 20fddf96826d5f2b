// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the parameters of a recognition request (the image
// file and extra keys), under the name OcrService calls; the other parameter types extend it. Plain stand-in: nothing is kept.
package com.baidu.ocr.sdk.b;

import java.io.File;

public class l {
    public void a(File imageFile) {
    }

    public void a(String key, String value) {
    }
}
