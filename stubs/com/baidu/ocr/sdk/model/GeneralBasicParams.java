// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the parameters of basic general text recognition.
package com.baidu.ocr.sdk.model;

public class GeneralBasicParams extends OcrRequestParams {
    public void setDetectDirection(boolean detectDirection) {
    }
}
