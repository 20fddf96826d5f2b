// Stand-in for the Weibo sign-in module (com.momo.weimo), which is not served. It answers "not signed in"
// (the "weibo_login_callback_cancel" local broadcast) unless a user was set with setUser(); then it sends
// "weibo_login_callback" with uid, token and refreshToken, as the real module does after sign-in.
package com.momo.weimo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class WeiboLogin {
    public static final String LOGIN_CALLBACK_ACTION = "weibo_login_callback";
    public static final String LOGIN_CANCEL_ACTION = "weibo_login_callback_cancel";
    private static String[] user;
    private Context context;

    /** Sets (or with null uid clears) the signed-in user: uid, access token, refresh token. */
    public static void setUser(String uid, String token, String refreshToken) {
        user = uid == null ? null : new String[]{uid, token, refreshToken};
    }

    public void login(Activity activity, String appKey) {
        context = activity.getApplicationContext();
        if (user == null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LOGIN_CANCEL_ACTION));
        } else {
            send(user[0], user[1], user[2]);
        }
    }

    /** A sign-in screen answers with uid/token/refreshToken extras. */
    public void loginResultListener(int requestCode, int resultCode, Intent data) {
        if (context != null && data != null && data.hasExtra("uid")) {
            send(data.getStringExtra("uid"), data.getStringExtra("token"), data.getStringExtra("refreshToken"));
        }
    }

    private void send(String uid, String token, String refreshToken) {
        Intent intent = new Intent(LOGIN_CALLBACK_ACTION);
        intent.putExtra("uid", uid);
        intent.putExtra("token", token);
        intent.putExtra("refreshToken", refreshToken);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
