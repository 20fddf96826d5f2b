// Stand-in for the ShareInstall SDK (com.sh.sdk.shareinstall), which is not served: init and the
// registration report do nothing, getInfo hands over the install parameters, read here from the query
// of the link that opened the app (no server).
package com.sh.sdk.shareinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sh.sdk.shareinstall.listener.GetInstallParamsListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInstall {
    private static ShareInstall instance;

    public static synchronized ShareInstall getInstance() {
        if (instance == null) {
            instance = new ShareInstall();
        }
        return instance;
    }

    public void init(Context context) {
    }

    public void reportRegister() {
    }

    public void getInfo(Intent intent, GetInstallParamsListener listener) {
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
        listener.onGetInstallFinish(info.toString());
    }
}
