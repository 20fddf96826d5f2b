// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the parameters of ID card recognition.
package com.baidu.ocr.sdk.b;

public class i extends l {
    public void a(String idCardSide) {
        a("id_card_side", idCardSide);
    }

    public void a(boolean detectDirection) {
        a("detect_direction", String.valueOf(detectDirection));
    }

    public void a(int imageQuality) {
        a("image_quality", String.valueOf(imageQuality));
    }
}
