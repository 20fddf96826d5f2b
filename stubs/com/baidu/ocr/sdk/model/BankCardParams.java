// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the parameters of bank card recognition.
package com.baidu.ocr.sdk.model;

public class BankCardParams extends OcrRequestParams {
}
