package com.telvolio.webapp.browser.listeners;

import com.telvolio.webapp.browser.local.LocalBrowser;

/**
 * Progress and title of a LocalBrowser's page.
 */
public interface LocalChromeClientListener {
    void pageProgressListener(LocalBrowser webview, int progress);

    void receivedTitleListener(LocalBrowser webview, String title);
}
