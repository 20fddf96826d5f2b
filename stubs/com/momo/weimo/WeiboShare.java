// Stand-in for the Weibo share module (com.momo.weimo), which is not served. There is no Weibo client or
// SDK here, so a share ends at once as "not shared": the result goes out as the "weibo_share_callback"
// local broadcast (code 0 shared, 1 not shared) that WebFragment passes to the page's share callback.
package com.momo.weimo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class WeiboShare {
    public static final String SHARE_CALLBACK_ACTION = "weibo_share_callback";

    public WeiboShare(String title, String desc, String url, String thumbUrl, String thumbData, int thumbDataLength, int displayMode) {
        // No Weibo client to hand the content to.
    }

    public void shareSina(Activity activity) {
        send(activity, 1);
    }

    /** A Weibo client answers through the intent's "code" extra. */
    public void handleWeiboResponse(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("code")) {
            send(context, intent.getIntExtra("code", 1));
        }
    }

    private void send(Context context, int code) {
        Intent result = new Intent(SHARE_CALLBACK_ACTION);
        result.putExtra("code", code);
        LocalBroadcastManager.getInstance(context).sendBroadcast(result);
    }
}
