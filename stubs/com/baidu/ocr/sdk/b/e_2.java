// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the parameters of basic general text recognition.
package com.baidu.ocr.sdk.b;

public class e_2 extends l {
    public void a(boolean detectDirection) {
    }
}
