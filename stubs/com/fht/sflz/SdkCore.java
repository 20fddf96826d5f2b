// Stand-in for the com.fht.sflz SDK, which is not served. Plain stand-in: init does nothing.
package com.fht.sflz;

import android.content.Context;

public class SdkCore {
    public static void init(Context context, String channelId, String appSecret, String code) {
    }
}
