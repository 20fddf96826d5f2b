// Stand-in for the Xiaomi push SDK, which is not served. There is no push server here: registration gives
// a local registration id and topic (tag) subscriptions are kept in memory.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
    private static final Set<String> topics = new LinkedHashSet<>();
    private static String regId;

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        if (regId == null) {
            regId = UUID.randomUUID().toString();
        }
    }

    public static synchronized String getRegId(Context context) {
        return regId;
    }

    public static synchronized void subscribe(Context context, String topic, String category) {
        topics.add(topic);
    }

    public static synchronized void unsubscribe(Context context, String topic, String category) {
        topics.remove(topic);
    }

    public static synchronized List<String> getAllTopic(Context context) {
        return new ArrayList<>(topics);
    }
}
