// Stand-in for the Weibo sign-in module (com.momo.weimo), which is not served. There is no Weibo client here:
// sign-in answers "not signed in" (the "weibo_login_callback_cancel" local broadcast). Only a sign-in screen's
// result with a uid sends "weibo_login_callback" (uid, token, refreshToken), as the real module does; the app
// then asks api.weibo.com for the user, so no test takes that path.
package com.momo.weimo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class WeiboLogin {
    public static final String LOGIN_CALLBACK_ACTION = "weibo_login_callback";
    public static final String LOGIN_CANCEL_ACTION = "weibo_login_callback_cancel";
    private Context context;

    public void login(Activity activity, String appKey) {
        context = activity.getApplicationContext();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LOGIN_CANCEL_ACTION));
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
