// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), which is not served: the access token handed to initAccessTokenWithAkSk's
// listener; d() gives the token text.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String d() {
        return token;
    }
}
