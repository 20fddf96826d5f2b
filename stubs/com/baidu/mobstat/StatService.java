// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat), which is not served: keeps the settings
// MainApplication gives it and, once autoTrace runs, logs each page shown (nothing is sent anywhere).
package com.baidu.mobstat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class StatService {
    private static boolean debugOn;
    private static String appKey;
    private static boolean startType;
    private static boolean tracing;

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setStartType(boolean type) {
        startType = type;
    }

    public static synchronized void autoTrace(Context context) {
        if (tracing || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        tracing = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                if (debugOn) {
                    Log.d("mobstat", appKey + " page " + activity.getClass().getSimpleName() + (startType ? " (start)" : ""));
                }
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
