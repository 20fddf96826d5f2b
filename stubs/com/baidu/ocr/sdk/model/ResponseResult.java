// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the answer of a recognition request; getJsonRes() gives
// its JSON text. The other result types extend it. Plain stand-in: no recognition answers here, so there is no text.
package com.baidu.ocr.sdk.model;

public class ResponseResult {
    public String getJsonRes() {
        return null;
    }
}
