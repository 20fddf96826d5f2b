// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the parameters of a recognition request (the image
// file and extra keys), under the name OcrService calls; the other parameter types extend it.
package com.baidu.ocr.sdk.b;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class l {
    private File imageFile;
    private final Map<String, String> params = new HashMap<>();

    public void a(File imageFile) {
        this.imageFile = imageFile;
    }

    public void a(String key, String value) {
        params.put(key, value);
    }

    public File getImageFile() {
        return imageFile;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
