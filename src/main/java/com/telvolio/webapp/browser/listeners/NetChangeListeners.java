package com.telvolio.webapp.browser.listeners;

/**
 * Told the new network type whenever connectivity changes.
 */
public interface NetChangeListeners {
    void onNetType(String netType);
}
