package com.telvolio.webapp.browser.listeners;

import android.graphics.Bitmap;

import com.telvolio.webapp.browser.x5.X5Browser;

/**
 * Page loading states of an X5Browser, reported by X5BrowserClient.
 */
public interface X5BrowserClientListener {
    void pageBeforeStartListeners(X5Browser webview, String url);

    void pageStartedListener(X5Browser webview, String url, Bitmap favicon);

    void pageReadyListener(X5Browser webview, String url);

    void pageErrorListener(X5Browser webview, String url, int errorCode);
}
