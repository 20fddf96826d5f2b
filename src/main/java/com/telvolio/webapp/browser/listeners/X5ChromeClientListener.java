package com.telvolio.webapp.browser.listeners;

import com.telvolio.webapp.browser.x5.X5Browser;

/**
 * Progress and title of an X5Browser's page.
 */
public interface X5ChromeClientListener {
    void pageProgressListener(X5Browser webview, int progress);

    void receivedTitleListener(X5Browser webview, String title);
}
