// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the answer to a recognition request under the name
// OcrService calls (a(result) on success, a(error) on failure).
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.a.a_2;

public interface c_2<T> {
    void a(T result);

    void a(a_2 error);
}
