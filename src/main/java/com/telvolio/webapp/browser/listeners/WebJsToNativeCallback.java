package com.telvolio.webapp.browser.listeners;

/**
 * What the page's "webToNavite" object hands to the app.
 */
public interface WebJsToNativeCallback {
    void onWebShareInfo(String title, String content, String url);
}
