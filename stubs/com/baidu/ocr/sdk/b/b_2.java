// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the parameters of bank card recognition.
package com.baidu.ocr.sdk.b;

public class b_2 extends l {
}
