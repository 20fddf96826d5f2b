// Stand-in for the com.fht.sflz extension SDK, which is not served: init keeps the app context.
package com.fht.sflz.extension.sdk;

import android.content.Context;

public class ExtensionSdk {
    private static Context appContext;

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
