// Stand-in for the Weibo sign-in module (com.momo.weimo), which is not served. There is no Weibo client here:
// sign-in answers "not signed in" (the "weibo_login_callback_cancel" local broadcast), and the sign-in result
// the app hands on is ignored.
package com.momo.weimo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class WeiboLogin {
    public static final String LOGIN_CANCEL_ACTION = "weibo_login_callback_cancel";

    public void login(Activity activity, String appKey) {
        Context context = activity.getApplicationContext();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LOGIN_CANCEL_ACTION));
    }

    public void loginResultListener(int requestCode, int resultCode, Intent data) {
    }
}
