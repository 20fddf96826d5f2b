// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the parameters of general text recognition with options.
package com.baidu.ocr.sdk.b;

public class g_2 extends e_2 {
    public void c(boolean vertexesLocation) {
    }

    public void b(String recognizeGranularity) {
    }
}
