// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the parameters of ID card recognition.
package com.baidu.ocr.sdk.b;

public class i extends l {
    public void a(String idCardSide) {
    }

    public void a(boolean detectDirection) {
    }

    public void a(int imageQuality) {
    }
}
