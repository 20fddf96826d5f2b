// Stand-in for the ShareInstall SDK (com.sh.sdk.shareinstall), which is not served, under the names
// the app calls: a() the instance, a(Context) init and b() registration do nothing, a(Intent, b_2) hands
// over the install parameters, read here from the query of the link that opened the app (no server).
package com.sh.sdk.shareinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
    private static a_2 instance;

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void a(Context context) {
    }

    public void b() {
    }

    public void a(Intent intent, com.sh.sdk.shareinstall.e.b_2 listener) {
        JSONObject info = new JSONObject();
        Uri data = intent == null ? null : intent.getData();
        if (data != null && data.isHierarchical()) {
            try {
                for (String name : data.getQueryParameterNames()) {
                    info.put(name, data.getQueryParameter(name));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        listener.a(info.toString());
    }
}
