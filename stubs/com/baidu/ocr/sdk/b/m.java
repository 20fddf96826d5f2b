// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the answer of a recognition request; p() gives its
// JSON text. The other result types extend it.
package com.baidu.ocr.sdk.b;

public class m {
    private String jsonRes;

    public String p() {
        return jsonRes;
    }

    public void setJsonRes(String jsonRes) {
        this.jsonRes = jsonRes;
    }
}
