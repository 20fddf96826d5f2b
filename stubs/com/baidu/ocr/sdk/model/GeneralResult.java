// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the answer of general recognition.
package com.baidu.ocr.sdk.model;

public class GeneralResult extends ResponseResult {
}
