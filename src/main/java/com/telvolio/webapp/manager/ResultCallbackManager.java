package com.telvolio.webapp.manager;

/**
 * Holds the one action waiting for the result of request 10130 and runs it once when that result comes back.
 */
public class ResultCallbackManager {
    private static Runnable callback;

    public static void setCallback(Runnable pending) {
        callback = pending;
    }

    public static void handleCallback() {
        Runnable pending = callback;
        // Cleared before running, so each callback runs at most once, even if it sets a new one.
        callback = null;
        if (pending != null) {
            pending.run();
        }
    }
}
