package com.telvolio.webapp.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.telvolio.kioygsf.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.JavaScriptUtils;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.component.LoginListener;
import com.telvolio.webapp.component.PushComponent;
import com.telvolio.webapp.component.QRCodeComponent;
import com.telvolio.webapp.component.WeiboComponent;
import com.telvolio.webapp.component.qq.TencentComponent;
import com.telvolio.webapp.component.wx.WechatComponent;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.helper.ShareHelper;
import com.telvolio.webapp.modes.LoginItem;
import com.telvolio.webapp.modes.PayModel;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.modes.TagPushModel;

import java.util.HashSet;
import java.util.Set;

/**
 * 页面调用的分享、支付、登录、扫一扫、推送标签等动作
 */
public class BrowserActions {
    /**
     * 当前分享的 js 回调(分享结果回调给它)
     */
    public static String shareCallback;

    /** 前六项与 SHARE_MEDIA 的顺序一致 */
    private static final String[] PLATFORM_NAMES = {"微信好友", "微信朋友圈", "微信收藏", "QQ好友", "QQ空间", "新浪微博", "更多"};

    /**
     * 让用户选择平台后分享；"更多"为系统分享
     *
     * @param type 0 链接, 1 图片
     */
    public static void shareByPlatform(Context context, final ShareItem item, final int type) {
        // context must be an Activity; anything else fails this cast.
        final Activity activity = (Activity) context;
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(PLATFORM_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Positions 0–5 map to SHARE_MEDIA in order; position 6, "更多", goes to the
                        // system share.
                        if (which < SHARE_MEDIA.values().length) {
                            ShareHelper.getInstance(activity).share(SHARE_MEDIA.values()[which], item.title, item.content,
                                    item.targetUrl, item.imageurl, type, item.callbackMethod);
                        } else {
                            StringBuilder text = new StringBuilder();
                            // The image URL goes in only for image shares. Empty parts are skipped
                            // and the rest are joined by newlines.
                            for (String part : new String[]{item.title, item.content, item.targetUrl, type == 1 ? item.imageurl : null}) {
                                if (!TextUtils.isEmpty(part)) {
                                    text.append(text.length() > 0 ? "\n" : "").append(part);
                                }
                            }
                            ShareHelper.shareText(activity, text.toString());
                        }
                    }
                })
                .show();
    }

    /**
     * 支付(WEIXIN 为服务端签好的订单 JSON, ALIPAY 为订单串)，结果以 PAY 广播回调页面
     */
    public static void pay(final Activity activity, ViewGroup webview, final PayModel model) throws Exception {
        // Set before paying, so the PAY broadcast can call the page back whichever path the
        // payment takes.
        MainActivity.jsCallbackMethod = model.getCallbackMethod();
        if ("WEIXIN".equals(model.getPaytype())) {
            new WechatComponent(activity, activity.getString(R.string.WX_APP_ID), activity.getString(R.string.WX_AppSecret))
                    .payOrder(model.getOrder());
            return;
        }
        // payV2 blocks until the Alipay screen closes, so it runs off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // resultStatus is passed to payResult unchanged, even when it is null.
                payResult(activity, new PayTask(activity).payV2(model.getOrder(), true).get("resultStatus"));
            }
        }).start();
    }

    /**
     * 发出 PAY 广播，MainActivity 把 code 回调给页面
     */
    public static void payResult(Context context, String code) {
        Intent intent = new Intent(MainActivity.PAY_ACTION);
        intent.putExtra("code", code);
        // A local broadcast, seen only inside this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 第三方登录，结果交给 MainActivity.loginSuccess / loginError
     */
    public static void login(Activity activity, ViewGroup webview, LoginItem item) {
        // activity must be both a LoginListener and a MainActivity.
        LoginListener listener = (LoginListener) activity;
        ((MainActivity) activity).showLoginDialog();
        // Platform names are compared ignoring case, so "qq" picks QQ.
        if (SHARE_MEDIA.QQ.toString().equalsIgnoreCase(item.platform)) {
            TencentComponent.login(activity, item.forwardurl, item.callbackMethod, listener);
        } else if (SHARE_MEDIA.SINA.toString().equalsIgnoreCase(item.platform)) {
            WeiboComponent.login(activity, activity.getString(R.string.WEIBO_APP_KEY), item.forwardurl, item.callbackMethod);
        } else if (SHARE_MEDIA.WEIXIN.toString().equalsIgnoreCase(item.platform)) {
            new WechatComponent(activity, activity.getString(R.string.WX_APP_ID), activity.getString(R.string.WX_AppSecret))
                    .login(item.forwardurl, item.callbackMethod, listener);
        } else {
            // An unknown platform still ends with loginError, so the login does not stay open.
            listener.loginError("不支持的登录平台");
            CommonUtils.showToast(activity, "不支持的登录平台！");
        }
    }

    /**
     * 打开扫一扫；没有相机权限时先申请(110)，授权后 MainActivity 以 cameraPath 中的回调名调用 open
     */
    public static void scanQrCode(Context context, String callbackName) {
        Activity activity = (Activity) context;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            open(activity, callbackName);
        } else {
            // The permission answer arrives later, so the callback name waits in AppConfig until
            // then.
            AppConfig.getInstance(activity).cameraPath = callbackName;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, AppConfig.CAMERA_PERMISSION_110);
        }
    }

    /**
     * 打开扫码页，结果(1000)带回 callbackName
     */
    public static void open(Activity activity, String callbackName) {
        QRCodeComponent.open(activity, callbackName);
    }

    /**
     * 清除网页缓存与缓存目录中 numDays 天前的文件
     */
    public static void clearCache(Activity activity, ViewGroup webview, int numDays) {
        // Any other browser view gets only the toast; nothing is cleared for it.
        if (webview instanceof X5Browser) {
            ((X5Browser) webview).clearCache(true);
            X5Browser.clearCacheFolder(activity, numDays);
        } else if (webview instanceof LocalBrowser) {
            ((LocalBrowser) webview).clearCache(true);
            LocalBrowser.clearCacheFolder(activity, numDays);
        }
        CommonUtils.showToast(activity, "缓存已清除");
    }

    /**
     * 设置推送标签，结果回调 model 的回调方法
     */
    public static void registerPushTags(Activity activity, ViewGroup webview, TagPushModel model) {
        AppConfig config = AppConfig.getInstance(activity);
        // Copying into a set drops duplicate tags. getTag() must not be null.
        Set<String> tags = new HashSet<>(model.getTag());
        if ("1".equals(config.pushType)) {
            PushComponent.setJpushTags(activity, tags, model.getCallbackMethod());
        } else if ("2".equals(config.pushType)) {
            for (String tag : tags) {
                // Tags are subscribed one by one, and the page is told "0" at once, without
                // waiting for any result.
                PushComponent.miSubscribeTag(activity, tag);
            }
            JavaScriptUtils.postJsInWebView(activity, webview, JavaScriptUtils.geneciCallbackFunction(model.getCallbackMethod(), "0"));
        } else {
            // With any other push type, no callback reaches the page.
            CommonUtils.showToast(activity, "当前推送不支持标签");
        }
    }
}
