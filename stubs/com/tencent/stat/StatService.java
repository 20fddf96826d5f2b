// Stand-in for Tencent MTA statistics (com.tencent.stat), which is not served. Plain stand-in: registering
// does nothing (no page is counted or sent).
package com.tencent.stat;

import android.app.Application;

public class StatService {
    public static void registerActivityLifecycleCallbacks(Application application) {
    }
}
