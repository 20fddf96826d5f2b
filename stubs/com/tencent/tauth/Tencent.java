// Stand-in for the QQ open SDK, which is not served. There is no QQ client here: a share ends with an error
// at once, and sign-in answers "not signed in" unless a user was set with setUser(); then onComplete gets
// that user's JSON (openid, access_token, nickname, ...). Results that come back to an activity carry the
// JSON answer in the "key_response" extra.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static JSONObject user;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Sets (or with null clears) the signed-in user's JSON answer. */
    public static void setUser(JSONObject signedInUser) {
        user = signedInUser;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (user == null) {
            listener.onError(new UiError(-1, "未登录", null));
        } else {
            listener.onComplete(user);
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-6, "未安装QQ", null));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-6, "未安装QQ", null));
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (data == null || data.getStringExtra("key_response") == null) {
            listener.onError(new UiError(-1, "no response", null));
        } else {
            try {
                listener.onComplete(new JSONObject(data.getStringExtra("key_response")));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage(), null));
            }
        }
        return true;
    }
}
