// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the error a recognition request ends with, under the
// name OcrService calls.
package com.baidu.ocr.sdk.a;

public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}
