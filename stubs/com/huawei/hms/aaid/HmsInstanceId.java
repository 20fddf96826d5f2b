// Stand-in for the Huawei HMS push SDK, which is not served. There is no HMS Core here: the push token is a
// local one, made once per process.
package com.huawei.hms.aaid;

import android.content.Context;

import java.util.UUID;

public class HmsInstanceId {
    private static final HmsInstanceId instance = new HmsInstanceId();
    private String token;

    public static HmsInstanceId getInstance(Context context) {
        return instance;
    }

    public synchronized String getToken(String appId, String scope) {
        if (token == null) {
            token = UUID.nameUUIDFromBytes((appId + scope).getBytes()).toString().replace("-", "")
                    + UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
