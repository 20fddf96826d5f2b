package com.telvolio.webapp.browser.listeners;

import android.graphics.Bitmap;

import com.telvolio.webapp.browser.local.LocalBrowser;

/**
 * Page loading states of a LocalBrowser, reported by LocalBrowserClient.
 */
public interface LocalBrowserClientListener {
    void pageBeforeStartListeners(LocalBrowser webview, String url);

    void pageStartedListener(LocalBrowser webview, String url, Bitmap favicon);

    void pageReadyListener(LocalBrowser webview, String url);

    void pageErrorListener(LocalBrowser webview, String url, int errorCode);
}
