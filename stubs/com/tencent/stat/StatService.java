// Stand-in for Tencent MTA statistics (com.tencent.stat), which is not served: logs the pages the
// app shows, locally only (nothing is sent anywhere).
package com.tencent.stat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class StatService {
    private static int pageViews;

    public static void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                Log.d("mta", "page view " + (++pageViews) + ": " + activity.getClass().getSimpleName());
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
