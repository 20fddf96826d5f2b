package com.telvolio.webapp.component.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telvolio.kioygsf.R;
import com.telvolio.webapp.component.LoginListener;
import com.telvolio.webapp.helper.ShareHelper;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ 分享与登录
 */
public class TencentComponent {

    /**
     * A new Tencent instance is built on every call from the QQ_APP_ID resource and the
     * application context.
     */
    private static Tencent tencent(Activity activity) {
        return Tencent.createInstance(activity.getString(R.string.QQ_APP_ID), activity.getApplicationContext());
    }

    /**
     * 分享到 QQ 好友或 QQ 空间，结果回调页面的分享回调(1 成功, 0 失败/取消)
     *
     * @param type 0 链接, 1 图片
     */
    public static void share(Activity activity, SHARE_MEDIA platform, String title, String content, String targetUrl, String imageUrl, int type) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", targetUrl);
        // For image shares, a value not starting with "http" is sent as a local file path under
        // "imageLocalUrl". Web addresses, link shares and a null imageUrl all go under "imageUrl".
        params.putString(type == 1 && imageUrl != null && !imageUrl.startsWith("http") ? "imageLocalUrl" : "imageUrl", imageUrl);
        // Type 1 maps to req_type 5. Any other type, not only 0, maps to 1.
        params.putInt("req_type", type == 1 ? 5 : 1);
        IUiListener listener = shareListener(activity);
        if (platform == SHARE_MEDIA.QZONE) {
            tencent(activity).shareToQzone(activity, params, listener);
        } else {
            tencent(activity).shareToQQ(activity, params, listener);
        }
    }

    /**
     * QQ 分享页返回(10103 QQ, 10104 QQ空间, 11101 登录)
     */
    public static void handleShareResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A fresh share listener is passed, so results handled here always answer the page through
        // ShareHelper with "1" or "0".
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener(activity));
    }

    /**
     * Cancelling counts as failure: the page sees "1" only on completion, and "0" for errors and
     * cancels alike.
     */
    private static IUiListener shareListener(final Activity activity) {
        return new IUiListener() {
            @Override
            public void onComplete(Object response) {
                ShareHelper.getInstance(activity).answer("1");
            }

            @Override
            public void onError(UiError error) {
                ShareHelper.getInstance(activity).answer("0");
            }

            @Override
            public void onCancel() {
                ShareHelper.getInstance(activity).answer("0");
            }
        };
    }

    /**
     * QQ 登录，成功后把 openid 与用户信息交给 listener
     */
    public static void login(Activity activity, final String forwardUrl, final String callbackMethod, final LoginListener listener) {
        tencent(activity).login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = (JSONObject) response;
                String openId = json.optString("openid");
                // optString gives "" for a missing openid, so a reply without one is reported as a
                // failed login.
                if (TextUtils.isEmpty(openId)) {
                    listener.loginError("登录失败");
                    return;
                }
                Map<String, Object> userInfo = new HashMap<>();
                userInfo.put("nickname", json.optString("nickname"));
                // QQ's gender text is passed on unchanged as "sex". The keys match those the
                // WeChat login fills, so the listener sees one shape.
                userInfo.put("sex", json.optString("gender"));
                userInfo.put("head_imgurl", json.optString("figureurl_qq_2"));
                userInfo.put("city", json.optString("city"));
                userInfo.put("access_token", json.optString("access_token"));
                listener.loginSuccess(0, forwardUrl, callbackMethod, SHARE_MEDIA.QQ, openId, userInfo);
            }

            @Override
            public void onError(UiError error) {
                listener.loginError(error.errorMessage);
            }

            @Override
            public void onCancel() {
                listener.loginError("取消登录");
            }
        });
    }
}
