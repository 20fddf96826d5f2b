package com.telvolio.webapp.utils;

import android.util.Log;

/**
 * Logcat output: log for information, debug for detail, e for errors.
 */
public class LogUtils {

    private static final String TAG = "telvolio";

    public static void log(String msg) {
        // Log throws on a null message; String.valueOf logs "null" instead. The other methods here
        // do the same.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
