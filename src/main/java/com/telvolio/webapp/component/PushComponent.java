package com.telvolio.webapp.component;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import com.huawei.hms.aaid.HmsInstanceId;
import com.telvolio.kioygsf.R;
import com.telvolio.webapp.browser.JavaScriptUtils;
import com.telvolio.webapp.config.AppConfig;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * 推送：pushType "1" 极光推送, "2" 小米推送, "3" 华为推送
 */
public class PushComponent {
    /** 标签设置结果广播，WebFragment 收到后回调页面 */
    public static final String PUSH_TAG_ACTION = "com.com.jsyh.pushlibrary.jpush.setTag";
    public static final String HW_PUSH_CALLBACK_ACTION = "hw_push_callback";
    private static Context appContext;

    public static void initPush(Context context) {
        // Stored before the pushEnabled check so hwGetToken has a context even with push off;
        // initPush has to run before hwGetToken.
        appContext = context.getApplicationContext();
        AppConfig config = AppConfig.getInstance(context);
        if (!config.pushEnabled) {
            return;
        }
        // Type "3" and any other value start nothing here.
        if ("1".equals(config.pushType)) {
            JPushInterface.init(appContext);
        } else if ("2".equals(config.pushType)) {
            MiPushClient.registerPush(appContext, context.getString(R.string.MI_APP_ID), context.getString(R.string.MI_APP_KEY));
        }
    }

    /**
     * 极光推送设置标签，结果以广播带回 callback 与 result(0 成功)
     */
    public static void setJpushTags(Context context, Set<String> tags, String callback) {
        JPushInterface.setTags(context, tags, tagCallback(context, callback));
    }

    public static void deleteJpushTags(Context context, Set<String> tags, String callback) {
        JPushInterface.deleteTags(context, tags, tagCallback(context, callback));
    }

    private static TagAliasCallback tagCallback(final Context context, final String callback) {
        return new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                Intent intent = new Intent(PUSH_TAG_ACTION);
                intent.putExtra("callback", callback);
                // The code goes as a string, the form setJPushTagResult passes on to the page.
                intent.putExtra("result", String.valueOf(responseCode));
                // The broadcast stays inside this process. The callback name travels with it so
                // the receiver knows which page function to call.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        };
    }

    /**
     * 把标签设置结果回调给页面
     */
    public static void setJPushTagResult(Context context, ViewGroup browser, String callback, String result) {
        JavaScriptUtils.postJsInWebView(context, browser, JavaScriptUtils.geneciCallbackFunction(callback, result));
    }

    public static void miSubscribeTag(Context context, String tag) {
        MiPushClient.subscribe(context, tag, null);
    }

    public static void miUnsubscribeTag(Context context, String tag) {
        MiPushClient.unsubscribe(context, tag, null);
    }

    /**
     * 获取华为push token，结果以广播带回(WebFragment 回调 pendingCallbackName)
     */
    public static void hwGetToken() {
        final Context context = appContext;
        // getToken blocks, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // "HCM" is the token scope for Huawei push.
                String token = HmsInstanceId.getInstance(context).getToken(context.getString(R.string.HW_APP_ID), "HCM");
                Intent intent = new Intent(HW_PUSH_CALLBACK_ACTION);
                intent.putExtra("token", token);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }).start();
    }
}
