// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the answer to an SDK request.
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
