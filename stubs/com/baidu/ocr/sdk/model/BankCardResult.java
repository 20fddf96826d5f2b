// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the answer of bank card recognition.
package com.baidu.ocr.sdk.model;

public class BankCardResult extends ResponseResult {
}
