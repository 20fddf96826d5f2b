package com.telvolio.webapp.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The one Handler on the main thread, for work coming from the page bridge's and other threads.
 */
public class MainThreadHandler extends Handler {

    private static MainThreadHandler instance;

    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * This is synchronized so two threads cannot each create an instance. Posts run on the main
     * thread in the order they were posted.
     */
    public static synchronized MainThreadHandler getInstance() {
        if (instance == null || instance.getLooper() != Looper.getMainLooper()) {
            instance = new MainThreadHandler();
        }
        return instance;
    }
}
