// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the parameters of general text recognition with options.
package com.baidu.ocr.sdk.model;

public class GeneralParams extends GeneralBasicParams {
    public void setVertexesLocation(boolean vertexesLocation) {
    }

    public void setRecognizeGranularity(String recognizeGranularity) {
    }
}
