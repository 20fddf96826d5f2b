package com.telvolio.webapp.browser;

import android.webkit.JavascriptInterface;

import com.telvolio.webapp.browser.listeners.WebJsToNativeCallback;

/**
 * The page's "webToNavite" object.
 */
public class WebJsToNative {
    private final WebJsToNativeCallback callback;

    public WebJsToNative(WebJsToNativeCallback callback) {
        this.callback = callback;
    }

    /**
     * Shares the page with the given texts; with any of them empty the app shares the page as it is.
     */
    @JavascriptInterface
    public void shareInfo(String title, String content, String url) {
        // Runs on the WebView's JavaScript thread, not the main thread. With no callback the call
        // does nothing.
        if (callback != null) {
            callback.onWebShareInfo(title, content, url);
        }
    }
}
