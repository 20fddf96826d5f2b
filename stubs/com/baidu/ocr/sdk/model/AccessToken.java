// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the access token type of initAccessTokenWithAkSk's
// listener. Plain stand-in: no token is issued here.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    public String getAccessToken() {
        return null;
    }
}
