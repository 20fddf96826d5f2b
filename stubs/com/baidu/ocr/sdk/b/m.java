// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the answer of a recognition request; p() gives its
// JSON text. The other result types extend it. Plain stand-in: no recognition answers here, so there is no text.
package com.baidu.ocr.sdk.b;

public class m {
    public String p() {
        return null;
    }
}
