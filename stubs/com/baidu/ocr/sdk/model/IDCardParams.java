// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the parameters of ID card recognition.
package com.baidu.ocr.sdk.model;

public class IDCardParams extends OcrRequestParams {
    public void setIdCardSide(String idCardSide) {
    }

    public void setDetectDirection(boolean detectDirection) {
    }

    public void setImageQuality(int imageQuality) {
    }
}
