// Stand-in for the JPush SDK, which is not served. There is no push server here: the device's tags are kept
// in memory and every tag call answers 0 (done) with the tags the device then has.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static final Set<String> tags = new HashSet<>();

    public static void init(Context context) {
        // No push server to connect to.
    }

    /** Replaces the device's tags. */
    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        synchronized (tags) {
            tags.clear();
            tags.addAll(newTags);
            callback.gotResult(0, null, new HashSet<>(tags));
        }
    }

    public static void deleteTags(Context context, Set<String> removed, TagAliasCallback callback) {
        synchronized (tags) {
            tags.removeAll(removed);
            callback.gotResult(0, null, new HashSet<>(tags));
        }
    }
}
