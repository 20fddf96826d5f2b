// Stand-in for the Xiaomi push SDK, which is not served. Plain stand-in: there is no push server here, so
// registration and topic (tag) subscriptions do nothing.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void subscribe(Context context, String topic, String category) {
    }

    public static void unsubscribe(Context context, String topic, String category) {
    }
}
