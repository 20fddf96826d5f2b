// Stand-in for the JPush SDK, which is not served: receives the result of a tag call (0 = done).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
