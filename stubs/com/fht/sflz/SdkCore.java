// Stand-in for the com.fht.sflz SDK, which is not served: init checks the credentials it is given
// and keeps them; without an app secret and code it refuses, which the app ignores.
package com.fht.sflz;

import android.content.Context;
import android.text.TextUtils;

public class SdkCore {
    private static Context appContext;
    private static String channel;

    public static synchronized void init(Context context, String channelId, String appSecret, String code) {
        if (TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(code)) {
            throw new IllegalArgumentException("appSecret and code are required");
        }
        appContext = context.getApplicationContext();
        channel = channelId;
    }
}
