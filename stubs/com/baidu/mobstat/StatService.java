// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat), which is not served. Plain stand-in: the calls
// MainApplication makes do nothing (nothing is traced or sent).
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void setDebugOn(boolean on) {
    }

    public static void setAppKey(String key) {
    }

    public static void setStartType(boolean type) {
    }

    public static void autoTrace(Context context) {
    }
}
