// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the parameters of a recognition request (the image
// file and extra keys); the other parameter types extend it. Plain stand-in: nothing is kept.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class OcrRequestParams {
    public void setImageFile(File imageFile) {
    }

    public void putParam(String key, String value) {
    }
}
