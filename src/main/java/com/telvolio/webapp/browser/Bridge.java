/*
 * Exposes native Android features to page JavaScript through @JavascriptInterface methods on a
 * single Bridge object, and most of these methods first check a feature flag on the AppConfig
 * singleton. These calls arrive on a WebView background thread, so work that touches views,
 * windows or dialogs is posted to MainThreadHandler or webview.post. Results go back to the page
 * as a "javascript:" call to a page-supplied callback name, sent through
 * JavaScriptUtils.postJsInWebView or the concrete browser's postJs. Flows that wait for a
 * permission, another Activity or a payment store the callback name in static AppConfig or
 * MainActivity fields, and the hosting activity resumes them; that activity is cast to
 * ChangeBottomMenuListener, PermissionListener, NetChangeListeners or MainActivity as needed.
 * Other requests are posted as EventBusMessage objects keyed by a string flag, and a subscriber
 * elsewhere carries them out.
 */
package com.telvolio.webapp.browser;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jsyh.fingerpirnt.FingerprintChecker;
import com.telvolio.kioygsf.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.listeners.ChangeBottomMenuListener;
import com.telvolio.webapp.browser.listeners.NetChangeListeners;
import com.telvolio.webapp.browser.listeners.PermissionListener;
import com.telvolio.webapp.browser.listeners.WebViewJavaScripteCallback;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.component.PushComponent;
import com.telvolio.webapp.component.QRCodeComponent;
import com.telvolio.webapp.component.SportStepCommponent;
import com.telvolio.webapp.component.ai.BaiduAIComponent;
import com.telvolio.webapp.component.ai.SpeechRecogComponent;
import com.telvolio.webapp.component.wx.WechatComponent;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.dialog.ConfirmDialog;
import com.telvolio.webapp.manager.ActivityStack;
import com.telvolio.webapp.helper.ShareHelper;
import com.telvolio.webapp.modes.BottomMenuItemModel;
import com.telvolio.webapp.modes.CheckMapResult;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.modes.LoginItem;
import com.telvolio.webapp.modes.PayModel;
import com.telvolio.webapp.modes.PhoneInfoModel;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.modes.TagPushModel;
import com.telvolio.webapp.utils.BrowserActions;
import com.telvolio.webapp.utils.CommonUtils;
import com.telvolio.webapp.utils.ImageDownloader;
import com.telvolio.webapp.utils.LogUtils;
import com.telvolio.webapp.utils.MainThreadHandler;
import com.telvolio.webapp.utils.NetBroadcastReceiver;
import com.telvolio.webapp.utils.NetworkUtils;
import com.telvolio.webapp.utils.NotificationUtils;
import com.telvolio.webapp.utils.PermissionRequester;
import com.telvolio.webapp.utils.SpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @Description:浏览器与js交互的桥接对象
 */
public class Bridge {
    /**
     * The hosting activity itself, cast in the constructor; setBottomMenu hands parsed menu models
     * to it.
     */
    private ChangeBottomMenuListener bottomMenuListener;
    /**
     * Connectivity receiver owned by this bridge; null when no listener is active. It is read and
     * replaced only inside runnables posted to the main thread, so openNetListen and
     * closeNetListen never race on it.
     */
    private NetBroadcastReceiver receiver;
    /**
     * Hosting activity, used for toasts, dialogs, resources, permission checks, windows and
     * starting other activities.
     */
    public Activity context;
    /**
     * The browser view, a LocalBrowser when CommonUtils.isLocalBrowser is true and an X5Browser
     * otherwise; methods cast it to the matching type before calling getUrl, getHitTestResult or
     * postJs.
     */
    public ViewGroup webview;
    /**
     * Shared parser that reads page JSON into ShareItem, LoginItem and BottomMenuItemModel and
     * serializes CheckMapResult and PhoneInfoModel replies.
     */
    private Gson gson=new Gson();
    /**
     * Delegate for UI changes that need the activity, such as orientation, menus, bar colors and
     * image clicks; some methods null-check it, others call it directly.
     */
    private WebViewJavaScripteCallback jsCallback;

    public Bridge(Activity context, ViewGroup webview,WebViewJavaScripteCallback jsCallback) {
        this.context = context;
        this.webview = webview;
        this.jsCallback=jsCallback;
        // The cast throws ClassCastException during construction when the activity does not
        // implement ChangeBottomMenuListener, so a bridge can only be built for such an activity.
        bottomMenuListener= (ChangeBottomMenuListener) context;
    }

    /** WebViewJavaScripteCallback 的 router 参数: "0" 表示由页面js调用 */
    private static final String ROUTER_PAGE = "0";

    /** 页面控制类方法执行后，把生效的值回调给页面 */
    private void answerPage(String callbackName, String data) {
        // An empty callback name skips the reply, so the page-control methods that call this also
        // work fire-and-forget; data is handed to geneciCallbackFunction unchanged.
        if (!TextUtils.isEmpty(callbackName)) {
            JavaScriptUtils.postJsInWebView(context, webview, JavaScriptUtils.geneciCallbackFunction(callbackName, data));
        }
    }

    /**
     * Stores the page's description string in AppConfig and returns nothing to the page, despite
     * the getter-style name.
     */
    @JavascriptInterface
    public void getDescription(String description){
        AppConfig.getInstance(context).setDescription(description);
    }

    /**
     * Normalizes a charset or content-type string from the page and stores it in AppConfig.
     */
    @JavascriptInterface
    public void getCharset(String charset){
        if (TextUtils.isEmpty(charset)){
            // A missing value falls back to utf-8, so AppConfig always receives a non-empty
            // charset.
            charset="utf-8";
        }else if (charset.contains("charset=")){
            // Keeps everything after the first "charset=", e.g. "text/html; charset=gbk" becomes
            // "gbk"; a value without the marker, such as "utf-8", is stored as given.
            int startIndex=charset.indexOf("charset=");
            int length="charset=".length();
            charset=charset.substring(startIndex+length);
        }
        AppConfig.getInstance(context).setCharset(charset);
    }

    /**
     * Acknowledges the page's readiness signal by invoking the page function appFinishiLoad with
     * an empty argument.
     */
    @JavascriptInterface
    public void injectOk(){
        JavaScriptUtils.postJsInWebView(context,webview,JavaScriptUtils.geneciCallbackFunction("appFinishiLoad",""));
    }

    /**
     * 分享
     *
     * @param shareJson
     */
    @JavascriptInterface
    public void share(String shareJson) {
        // Either share flag enables sharing here, as in shareImage, shareCutImage and
        // shareImageByPlatform, while shareMultiImage, shareMultiImageToSome, shareMusic,
        // shareVideo and shareApplet check shareEnabled alone.
        if (!(AppConfig.getInstance(context).shareEnabled || AppConfig.getInstance(context).shareEnabledAlt)) {
            Toast.makeText(context, "请先开启分享功能!", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Gson returns null for null or empty input, so the field access below then throws
            // NullPointerException; the catch turns that, and malformed JSON, into the
            // format-error toast.
            final ShareItem shareItem = gson.fromJson(shareJson, ShareItem.class);
            // Content is checked before title, so a payload missing both reports only the content
            // error.
            if (shareItem.content == null || shareItem.content.equals("")) {
                CommonUtils.showToast(context, "分享内容不能为空！");
                return;
            }
            if (shareItem.title == null || shareItem.title.equals("")) {
                CommonUtils.showToast(context, "分享标题不能为空！");
                return;
            }
            // Posted to the main thread because share UI cannot be opened from the bridge's
            // calling thread; the item is final so the runnable can read it.
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Without a platform the generic BrowserActions.shareByPlatform path runs with
                    // mode 0; otherwise the platform is matched case-insensitively against each
                    // SHARE_MEDIA constant's toString, and an unmatched name does nothing and
                    // shows no toast.
                    if (TextUtils.isEmpty(shareItem.platform)) {
                        BrowserActions.shareByPlatform(context, shareItem, 0);
                    } else {
                        for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
                            if (media.toString().equalsIgnoreCase(shareItem.platform)) {
                                ShareHelper.getInstance(context).share(media, shareItem.title, shareItem.content, shareItem.targetUrl, shareItem.imageurl, 0, shareItem.callbackMethod);
                                break;
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.showToast(context, "分享数据格式错误！");
        }
    }

    /**
     * 分享图片
     *
     * @param shareJson
     */
    @JavascriptInterface
    public void shareImage(String shareJson) {
        if (!(AppConfig.getInstance(context).shareEnabled || AppConfig.getInstance(context).shareEnabledAlt)) {
            CommonUtils.showToast(context, "请先开启分享功能!");
            return;
        }
        try {
            // Only imageurl is required here; title and content may be empty, unlike in share.
            ShareItem shareItem = gson.fromJson(shareJson, ShareItem.class);
            if (shareItem.imageurl == null || shareItem.imageurl.equals("")) {
                CommonUtils.showToast(context, "分享图片不能为空！");
                return;
            }
            // The actual share is done by whichever EventBus subscriber handles flag1
            // "shareImage", which receives the whole parsed ShareItem as the message object.
            EventBusMessage message = new EventBusMessage();
            message.flag1 = "shareImage";
            message.setObject(shareItem);
            EventBus.getDefault().post(message);
        } catch (Exception e) {
            CommonUtils.showToast(context, "分享数据格式错误！");
        }

    }

    /**
     * 分享裁剪的图片
     *
     * @param imageBase64Data
     */
    @JavascriptInterface
    public void shareCutImage(String imageBase64Data) {
        if (!(AppConfig.getInstance(context).shareEnabled || AppConfig.getInstance(context).shareEnabledAlt)) {
            CommonUtils.showToast(context, "请先开启分享功能!");
            return;
        }

        // The base64 payload is not checked or decoded here; it travels under the map key "data"
        // with flag1 "shareCutImage", so even an empty or null string is posted.
        EventBusMessage message = new EventBusMessage();
        Map<String, String> args = new HashMap<>();
        message.flag1 = "shareCutImage";
        args.put("data", imageBase64Data);
        message.setMapData(args);
        EventBus.getDefault().post(message);
    }

    /**
     * 分享多张本地图片
     *
     * @param urls
     * @param customMessage 可选
     */
    @JavascriptInterface
    public void shareMultiImage(String[] urls, final String customMessage) {

        // Requires shareEnabled itself; shareEnabledAlt alone is not enough for multi-image
        // sharing.
        if (!AppConfig.getInstance(context).shareEnabled) {
            CommonUtils.showToast(context, "请先开启分享功能!");
            return;
        }

        // A null or empty URL array returns without any toast.
        if (urls == null || urls.length < 1) {
            return;
        }
        // All URLs are downloaded into AppConfig.downloadDirPath; getDownPath fires per file and
        // only logs, while onDownPath delivers the list of local paths that were saved.
        ImageDownloader.downloadImages(urls, AppConfig.downloadDirPath, new ImageDownloader.DownloadCallback() {
            @Override
            public void getDownPath(String filepath) {
                LogUtils.debug(filepath);
            }

            @Override
            public void onDownPath(final List<String> filesPath) {
                // The download callback's thread is not the UI thread as far as this code knows,
                // so the share is posted through the view.
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        if (filesPath.isEmpty()) {
                            CommonUtils.showToast(context, "图片下载失败");
                            return;
                        }
                        // At least two files must have downloaded: three URLs with one success
                        // gives a one-element list, shows the "must be more than 1" toast and
                        // shares nothing; customMessage may be null.
                        if (filesPath.size() < 2) {
                            CommonUtils.showToast(context, "可支持分享图片必须大于1");
                            return;
                        }
                        ShareHelper.shareImages(context, customMessage, filesPath);
                    }
                });
            }
        });
    }

    /**
     * 分享多张图片到其它软件中
     *
     * @param urls
     */
    @JavascriptInterface
    public void shareMultiImageToSome(String[] urls) {

        // Same download-then-share flow as shareMultiImage, but one downloaded file is enough and
        // no message text is attached.
        if (!AppConfig.getInstance(context).shareEnabled) {
            CommonUtils.showToast(context, "请先开启分享功能!");
            return;
        }

        if (urls == null || urls.length < 1) {
            return;
        }
        ImageDownloader.downloadImages(urls, AppConfig.downloadDirPath, new ImageDownloader.DownloadCallback() {
            @Override
            public void getDownPath(String filepath) {
                LogUtils.debug(filepath);
            }

            @Override
            public void onDownPath(final List<String> filesPath) {
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        if (filesPath.isEmpty()) {
                            CommonUtils.showToast(context, "图片下载失败");
                            return;
                        }
                        // Passing null as the message shares only the image files.
                        ShareHelper.shareImages(context, null, filesPath);
                    }
                });
            }
        });
    }

    /**
     * 分享图片到指定平台
     *
     * @param platform
     * @param imageUrl
     * @param callbackName
     */
    @JavascriptInterface
    public void shareImageByPlatform(final String platform, String imageUrl, final String callbackName) {
        // Written as two negations, this is the same either-flag rule that share uses.
        if (!AppConfig.getInstance(context).shareEnabled && !AppConfig.getInstance(context).shareEnabledAlt) {
            Toast.makeText(context, "请先开启分享功能!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Platform, image URL and callback name are all required; if any is empty the method
        // returns silently, without a toast or a reply.
        if (TextUtils.isEmpty(platform) || TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(callbackName)) {
            return;
        }
        /**分享图片到指定平台*/
        ImageDownloader.downloadImage(true, imageUrl, AppConfig.downloadDirPath, "shareImae.png", new ImageDownloader.DownloadCallback() {
            // The single download is saved under the fixed name "shareImae.png", the same name
            // systemShareImg uses, and its local path arrives through getDownPath.
            @Override
            public void getDownPath(final String path) {
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty path means the download gave no file; the user sees a toast and
                        // the page gets no reply.
                        if (TextUtils.isEmpty(path)) {
                            CommonUtils.showToast(context, "图片地址有误，请重新尝试！");
                            return;
                        }
                        // The platform name is matched case-insensitively against SHARE_MEDIA,
                        // then shared with a blank title, empty content, no target URL, mode 1 and
                        // the page's callback; a name matching no constant is silently dropped.
                        for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
                            if (media.toString().equalsIgnoreCase(platform)) {
                                ShareHelper.getInstance(context).share(media, " ", "", null, path, 1, callbackName);
                                break;
                            }
                        }
                    }
                });
            }

            @Override
            public void onDownPath(List<String> filesPath) {

            }
        });
    }

    /**
     * 分享音乐（目前仅实现微信）
     *
     * @param shaePlatform  分享平台
     * @param title         分享标题
     * @param description   描述
     * @param actionUrl     跳转地址
     * @param displayImgUrl 缩略图地址
     * @param linkUrl       数据流地址
     */
    @JavascriptInterface
    public void shareMusic(String shaePlatform, String title, String description, String actionUrl, String displayImgUrl,
                           String linkUrl, String callbackName) {
        // The platform is checked before the feature flag, so an empty platform returns without
        // the "enable sharing" toast.
        if (TextUtils.isEmpty(shaePlatform)) {
            return;
        }
        if (!AppConfig.getInstance(context).shareEnabled) {
            Toast.makeText(context, "请先开启分享功能!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The callback name is written to both static holders before the share starts so the
        // result handler can find it; a later share, or getToken, overwrites pendingCallbackName.
        AppConfig.pendingCallbackName = callbackName;
        BrowserActions.shareCallback=callbackName;
        // Any platform string containing "WEIXIN" is routed to WechatComponent, which receives the
        // full platform string together with the app id and secret from resources.
        if (shaePlatform.contains("WEIXIN")) {
            WechatComponent.factory(context, context.getResources().getString(R.string.WX_APP_ID)
                    , context.getResources().getString(R.string.WX_AppSecret)).shareMusic(shaePlatform, title, description,
                    actionUrl, displayImgUrl, linkUrl);
        }
        switch (shaePlatform) {
            case "QQ": {
                break;
            }
            case "QZONE": {
                break;
            }
            case "SINA": {
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 分享视频（目前仅实现微信）
     *
     * @param shaePlatform  分享平台
     * @param title         分享标题
     * @param description   描述
     * @param actionUrl     跳转地址
     * @param displayImgUrl 缩略图地址
     */
    @JavascriptInterface
    public void shareVideo(String shaePlatform, String title, String description, String actionUrl
            , String displayImgUrl, String callbackName) {
        // Mirrors shareMusic without the stream URL: the platform is checked first, then the flag,
        // then both callback holders are set before WechatComponent is called.
        if (TextUtils.isEmpty(shaePlatform)) {
            return;
        }
        if (!AppConfig.getInstance(context).shareEnabled) {
            Toast.makeText(context, "请先开启分享功能!", Toast.LENGTH_SHORT).show();
            return;
        }
        AppConfig.pendingCallbackName = callbackName;
        BrowserActions.shareCallback=callbackName;
        if (shaePlatform.contains("WEIXIN")) {
            WechatComponent.factory(context, context.getResources().getString(R.string.WX_APP_ID)
                    , context.getResources().getString(R.string.WX_AppSecret)).shareVideo(shaePlatform, title, description,
                    actionUrl, displayImgUrl);
        }
        switch (shaePlatform) {
            case "QQ": {
                break;
            }
            case "QZONE": {
                break;
            }
            case "SINA": {
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 分享小程序到微信群
     *
     * @param appid     公众号id
     * @param appSecret 公众号secret
     * @param id        公众号原始id
     * @param path      小程序页面路径
     * @param title     title标题
     * @param shareUrl  分享的封面地址
     */
    @JavascriptInterface
    public void shareApplet(String appid, String appSecret, String id, String path, String title, String shareUrl, String callbackName) {
        // Requires shareEnabled itself; shareEnabledAlt is not consulted.
        if (!AppConfig.getInstance(context).shareEnabled) {
            Toast.makeText(context, "请先开启分享功能!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Every argument except the original id must be non-empty, and the callback name is
        // required too, so a fire-and-forget share is rejected here.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appSecret) ||
                TextUtils.isEmpty(path) || TextUtils.isEmpty(title) || TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(callbackName)) {
            Toast.makeText(context, "分享缺少参数!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Same callback bookkeeping as shareMusic; the page-supplied appid and appSecret go to
        // shareApplet, while the component is built from the resource credentials.
        AppConfig.pendingCallbackName = callbackName;
        BrowserActions.shareCallback=callbackName;
        WechatComponent.factory(context, context.getResources().getString(R.string.WX_APP_ID)
                , context.getResources().getString(R.string.WX_AppSecret)).shareApplet(appid, appSecret, id, path, title, shareUrl);
    }

    /**
     * 调用支付
     *
     * @param orderDataModel
     * @param payType
     * @param callbackMethod
     */
    @JavascriptInterface
    public void pay(String orderDataModel, String payType, String callbackMethod) {
        // The whole validation and hand-off runs inside try, so any exception thrown synchronously
        // ends in the "payment data format" toast rather than escaping to the WebView.
        try {
            if (TextUtils.isEmpty(orderDataModel)) {
                CommonUtils.showToast(context, "订单数据不能为空!");
                return;
            }

            if (TextUtils.isEmpty(payType)) {
                CommonUtils.showToast(context, "请输入支付类型!");
                return;
            }

            // Only the exact, case-sensitive strings "WEIXIN" and "ALIPAY" pass; for example
            // "weixin" is rejected as an unrecognized type.
            if (!("WEIXIN".equals(payType) || "ALIPAY".equals(payType))) {

                CommonUtils.showToast(context, "未识别的支付类型!");
                return;
            }

            PayModel payModel = new PayModel(payType, orderDataModel, callbackMethod);
            // These checks read back through the PayModel getters; callbackMethod is not checked
            // earlier, so an empty callback is first rejected here with its own toast.
            if (payModel.getPaytype() == null || payModel.getPaytype().equals("")) {
                CommonUtils.showToast(context, "支付类型不能为空！");
                return;
            }
            if (payModel.getCallbackMethod() == null || payModel.getCallbackMethod().equals("")) {
                CommonUtils.showToast(context, "支付完成之后回调方法不能为空！");
                return;
            }
            // BrowserActions.pay receives the webview so that it can report the result to the
            // page's callback.
            BrowserActions.pay(context, webview, payModel);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(context, "支付数据格式错误！");
        }
    }

    @JavascriptInterface
    public void wxPay(String tag_Order, String product_Order, String orderNum, String totalAmount, String picUrl, String jsCallbackMethod) {
        // Unlike pay, this path builds the order natively and needs the payment flag plus app id,
        // merchant id and API key from AppConfig, all non-empty.
        if (!AppConfig.getInstance(context).wxPayEnabled) {
            Toast.makeText(context, "您未开启支付功能!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(AppConfig.getInstance(context).wxPayAppId) || TextUtils.isEmpty(AppConfig.getInstance(context).wxPayMchId)
                || TextUtils.isEmpty(AppConfig.getInstance(context).wxPayApiKey)) {
            Toast.makeText(context, "您的微信支付配置不完整!", Toast.LENGTH_SHORT).show();
            return;
        }
        // A fresh WechatComponent is created per call rather than through WechatComponent.factory.
        WechatComponent wechatComponent = new WechatComponent(context, context.getResources().getString(R.string.WX_APP_ID)
                , context.getResources().getString(R.string.WX_AppSecret));
        // The page callback is parked in the static MainActivity.jsCallbackMethod before paying,
        // so the payment-result handling can answer later; a second call before that replaces it.
        MainActivity.jsCallbackMethod=jsCallbackMethod;
        wechatComponent.pay(AppConfig.getInstance(context).wxPayAppId, tag_Order, product_Order, totalAmount, orderNum, AppConfig.getInstance(context).wxPayMchId,
                AppConfig.getInstance(context).wxPayApiKey, picUrl);
    }

    /**
     * 登录
     *
     * @param jsonData
     */
    @JavascriptInterface
    public void login(String jsonData) {
        try {
            // A null or empty payload makes Gson return null, and the platform access below then
            // throws into the catch, which shows the "login data format" toast.
            final LoginItem item = gson.fromJson(jsonData, LoginItem.class);

            if (item.platform == null || item.platform.equals("")) {
                CommonUtils.showToast(context, "登录平台不能为空！");
                return;
            }

            // At least one of forwardurl or callbackMethod must be set; for example
            // {"platform":"X"} alone is rejected, while adding either field passes.
            if ((item.forwardurl == null || item.forwardurl.equals("")) && (item.callbackMethod == null || item.callbackMethod.equals(""))) {
                CommonUtils.showToast(context, "登录成功后跳转地址与登录成功后回调的js函数不能同时为空！");
                return;
            }


            // BrowserActions.login runs on the main thread because it may open login UI.
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    BrowserActions.login(context, webview, item);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(context, "登录数据格式错误！");
        }
    }

    /**
     * 调用扫一扫
     *
     * @param scanMode
     * @param callbackName
     */
    @JavascriptInterface
    public void qrcoder(String scanMode, String callbackName) {
        if (!AppConfig.getInstance(context).qrScanEnabled) {
            CommonUtils.showToast(context, "您没有开通扫一扫功能哦!");
            return;
        }
        // Resets displayMode to 0 and replaces the shared defaultDisplayMode only when a mode is
        // given, so an earlier call's mode stays in effect otherwise.
        AppConfig.displayMode = 0;
        if (!TextUtils.isEmpty(scanMode)) {
            AppConfig.defaultDisplayMode = scanMode;
        }
        // The callback is stored on the AppConfig instance and also passed directly to scanQrCode.
        AppConfig.getInstance(context).qrCallbackName = callbackName;
        BrowserActions.scanQrCode(context,callbackName);
    }

    /**
     * 打开不带回调名称的扫一扫
     *
     * @param scanMode
     */
    @JavascriptInterface
    public void qrcoderWithCallback(String scanMode) {
        // No qrScanEnabled check is made here, unlike qrcoder, qrPhoto and qrUrl.
        AppConfig.displayMode = 0;
        if (!TextUtils.isEmpty(scanMode)) {
            AppConfig.defaultDisplayMode = scanMode;
        }
        // 没有回调名称：结果交给页面的 qrResult（与全局扫码规则相同）
        BrowserActions.scanQrCode(context, "qrResult");
    }

    /**
     * 调用二维码识别
     *
     * @param displayMode
     * @param callbackName
     */
    @JavascriptInterface
    public void qrPhoto(String displayMode, String callbackName) {
        // Same flag check and shared display-mode handling as qrcoder.
        if (!AppConfig.getInstance(context).qrScanEnabled) {
            CommonUtils.showToast(context, "您没有开通扫一扫功能哦!");
            return;
        }
        AppConfig.displayMode = 0;
        if (!TextUtils.isEmpty(displayMode)) {
            AppConfig.defaultDisplayMode = displayMode;
        }
        AppConfig.getInstance(context).qrCallbackName = callbackName;
        // Nothing is decoded here: storage permission is requested with code PERMISSION_10127, and
        // the activity's PermissionListener continues the flow, using the qrCallbackName stored
        // just above.
        PermissionRequester requester = new PermissionRequester();
        requester.request(context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"},
                (PermissionListener) context, AppConfig.PERMISSION_10127);

    }

    /**
     * 调用二维码或者条形码编码
     *
     * @param displayMode
     * @param contenUrl
     * @param callbackName
     */
    @JavascriptInterface
    public void qrUrl(String displayMode, String contenUrl, String callbackName) {
        // Same gating and mode handling as qrcoder; contenUrl is passed unchecked to
        // QRCodeComponent.image to generate the code image.
        if (!AppConfig.getInstance(context).qrScanEnabled) {
            CommonUtils.showToast(context, "您没有开通扫一扫功能哦!");
            return;
        }
        AppConfig.displayMode = 0;
        if (!TextUtils.isEmpty(displayMode)) {
            AppConfig.defaultDisplayMode = displayMode;
        }
        AppConfig.getInstance(context).qrCallbackName = callbackName;
        QRCodeComponent.image(context, contenUrl);
    }

    @JavascriptInterface
    public void cleanCache() {
        // No feature flag guards this; BrowserActions.clearCache is called with mode 0.
        BrowserActions.clearCache(context, webview, 0);
    }

    @JavascriptInterface
    public void cleanData() {
        // The dialog is built on the calling thread but only shown from the main thread; only the
        // positive button runs CommonUtils.clearAllData, and the negative button just dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.clear_dialog_hint));
        builder.setNegativeButton(context.getResources().getString(R.string.clear_dialog_cancel), null);
        builder.setPositiveButton(context.getResources().getString(R.string.clear_dialog_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonUtils.clearAllData(context);
            }
        });
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                builder.create().show();
            }
        });
    }

    /**
     * 获取内部build版本号
     *
     * @return
     */
    @JavascriptInterface
    public String getBuild() {
        // One of the few methods that returns its value synchronously to JavaScript instead of
        // calling back a page function.
        return context.getResources().getString(R.string.inside_version_code);
    }

    /**
     * 设置屏幕方向
     * @param callbackName
     */
    @JavascriptInterface
    public void setScreenOrientation(String callbackName){
        // Gated by screenOrientationEnabled; an empty callback then returns silently, because the
        // delegate needs a name to report the new orientation to.
        if (!AppConfig.getInstance(context).screenOrientationEnabled){
            CommonUtils.showToast(context,"您没有开通此功能哦");
            return;
        }
        if (TextUtils.isEmpty(callbackName)){
            return;
        }
        if (this.jsCallback!=null){
            jsCallback.onCreenOrientation(callbackName);
        }
    }

    /**
     * 唤醒第三方浏览器
     * @param url
     */
    @JavascriptInterface
    public void awakeOtherWebview(String url){
        // The URL is forwarded unchecked to the delegate, which decides how to open it.
        if (!AppConfig.getInstance(context).awakeWebviewEnabled){
            CommonUtils.showToast(context,"您没有开通此功能哦");
            return;
        }
        if (this.jsCallback!=null){
            this.jsCallback.onAwakeOtherBrowser(url);
        }
    }

    /**
     * 标题栏显示控制
     * @param title
     * @param jsCallbackName
     */
    @JavascriptInterface
    public void controllNavigateLayout(String title,String jsCallbackName){
        // Needs both the enabled and the allowed flag for the navigation layout.
        if (!AppConfig.getInstance(context).navigateLayoutEnabled||!AppConfig.getInstance(context).navigateLayoutAllowed){
            CommonUtils.showToast(context,"您没有开通此功能哦");
            return;
        }
        // The page is answered with the title it sent, and only after the delegate ran; with no
        // delegate nothing happens and no reply is sent.
        if (this.jsCallback!=null){
            this.jsCallback.controlNavigatorLayout(title,ROUTER_PAGE);
            answerPage(jsCallbackName,title);
        }
    }

    /**
     * 底部菜单显示控制
     * @param title
     * @param jsCallbackName
     */
    @JavascriptInterface
    public void controlBottomTabLayout(String title,String jsCallbackName){
        // Needs both bottom-tab flags; the delegate receives true as its first argument, then the
        // page gets the title back.
        if (!AppConfig.getInstance(context).bottomTabEnabled||!AppConfig.getInstance(context).bottomTabAllowed){
            CommonUtils.showToast(context,"您没有开通此功能哦");
            return;
        }
        if (this.jsCallback!=null){
            this.jsCallback.controlBottomTabLayout(true,title,ROUTER_PAGE);
            answerPage(jsCallbackName,title);
        }
    }

    /**
     * 左侧菜单栏控制
     * @param menuJson
     */
    @JavascriptInterface
    public void controlLeftMenuLayout(String menuJson){
        // Needs both left-menu flags; the menu JSON is forwarded unparsed, and no reply is sent.
        if (!AppConfig.getInstance(context).leftMenuEnabled||!AppConfig.getInstance(context).leftMenuAllowed){
            CommonUtils.showToast(context,"您没有开通此功能哦");
            return;
        }
        if (this.jsCallback!=null){
            this.jsCallback.controlLeftMenuLayout(menuJson);
        }
    }

    /**
     * 复制Url连接到剪切板
     */
    @JavascriptInterface
    public void copyUrlToClipboard(){
        // getUrl is read inside a runnable posted to the view's thread, cast by browser type.
        if (CommonUtils.isLocalBrowser(context)) {
            webview.post(new Runnable() {
                @Override
                public void run() {
                    String url=((LocalBrowser) webview).getUrl();
                    CommonUtils.copyToClipboard(context,url);
                }
            });
        } else {
            webview.post(new Runnable() {
                @Override
                public void run() {
                    String url=((X5Browser) webview).getUrl();
                    CommonUtils.copyToClipboard(context,url);
                }
            });
        }
        // The toast is shown right after posting, before the posted copy has actually run.
        CommonUtils.showToast(context,"复制成功!");
    }

    /**
     * 复制js传递字符串到剪切板
     * @param str
     */
    @JavascriptInterface
    public void copyText(String str){
        // No feature flag and no null check here; the string goes straight to
        // CommonUtils.copyToClipboard.
        CommonUtils.copyToClipboard(context,str);
    }

    /**
     * 获取设备唯一标志
     * @param callbackName
     */
    @JavascriptInterface
    public void getDeviceIdentifier(String callbackName){
        if(!AppConfig.getInstance(context).deviceIdentifierEnabled){
            CommonUtils.showToast(context,"您没有开通此功能哦");
            return;
        }
        // The callback is stored before the permission check, so the activity's permission-result
        // path can reply later.
        AppConfig.getInstance(context).setDeviceIdCallback(callbackName);

        // With permission the ID is returned at once; without it, the flow either asks the system
        // or, after a permanent denial, offers the settings screen.
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            // The "permisson_phone_state" marker tells a first request from later ones;
            // shouldShowRequestPermissionRationale is also false before the very first request, so
            // the marker is what stops the settings dialog from appearing too early.
            String requestedBefore=(String) SpUtils.get(context,"permisson_phone_state","");
            if (!TextUtils.isEmpty(requestedBefore)){
                boolean showRationale= ActivityCompat.shouldShowRequestPermissionRationale(context,"android.permission.READ_PHONE_STATE");
                // A false rationale after an earlier request means the system will no longer show
                // its own dialog, so the user is pointed to the app's settings page, launched with
                // PHONE_PERMISSION_1400.
                if (!showRationale){
                    //弹出对话框，引导用户开启权限
                    final AlertDialog.Builder builder=new AlertDialog.Builder(context);
                    builder.setMessage("需要您开启电话权限!").setNegativeButton("取消",null).setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package",
                                    context.getPackageName(), null));
                            ((MainActivity)context).startActivityForResult(intent,AppConfig.PHONE_PERMISSION_1400);
                        }
                    });
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            builder.create().show();
                        }
                    });
                    return;
                }
            }else{
                // First request: the marker is recorded, then the code falls through to the system
                // permission dialog below.
                SpUtils.put(context,"permisson_phone_state","1");
            }


            // Also reached when the rationale is true; the reply happens later in the activity's
            // result handling for PHONE_PERMISSION_140.
            ActivityCompat.requestPermissions((MainActivity)context, new String[]{"android.permission.READ_PHONE_STATE"}, AppConfig.PHONE_PERMISSION_140);
            return;
        }
        // Only reached with permission already granted; the value comes from
        // CommonUtils.getDeviceId.
        String value = JavaScriptUtils.geneciCallbackFunction(callbackName, CommonUtils.getDeviceId(context));
        JavaScriptUtils.postJsInWebView(context, webview, value);
    }

    /**
     * 注册标签推送
     * @param tag
     * @param callbackName
     */
    @JavascriptInterface
    public void registerPushTag(String tag,String callbackName){
        // Both the push flag and the tag-push flag must be on.
        if (!AppConfig.getInstance(context).pushTagEnabled||!AppConfig.getInstance(context).pushEnabled){
            CommonUtils.showToast(context,"您没有开通此功能！");
            return;
        }
        if (TextUtils.isEmpty(tag)||TextUtils.isEmpty(callbackName)){
            return;
        }
        // Splits on commas without trimming: "a,b" gives [a, b], "a, b" keeps " b" with its space,
        // and "," yields an empty array, which returns here.
        String[] tags=tag.split(",");
        if (tags.length<1){
            return;
        }
        try {
            ArrayList<String> list=new ArrayList<>();
            for (String tagName:tags){
                list.add(tagName);
            }
            // The getter checks repeat the earlier emptiness checks through TagPushModel before
            // BrowserActions.registerPushTags receives the webview for its reply.
            TagPushModel model=new TagPushModel(list,callbackName);
            if (model.getTag()==null||model.getTag().size()==0){
                CommonUtils.showToast(context,"至少添加一个Tag");
                return;
            }
            if (TextUtils.isEmpty(model.getCallbackMethod())){
                CommonUtils.showToast(context,"请添加回调方法");
                return;
            }
            BrowserActions.registerPushTags(context,webview,model);
        }catch (Exception e){
            CommonUtils.showToast(context,"数据格式错误");
        }
    }

    /**
     * 删除标签推送
     * @param tag
     * @param callbackName
     */
    @JavascriptInterface
    public void deletePushTags(String tag,String callbackName){
        // Same flags, splitting and model validation as registerPushTag.
        if (!AppConfig.getInstance(context).pushTagEnabled||!AppConfig.getInstance(context).pushEnabled){
            CommonUtils.showToast(context,"您没有开通此功能！");
            return;
        }
        if (TextUtils.isEmpty(tag)||TextUtils.isEmpty(callbackName)){
            return;
        }
        String[] tags=tag.split(",");
        if (tags.length<1){
            return;
        }
        try {
            ArrayList<String> list=new ArrayList<>();
            for (String tagName:tags){
                list.add(tagName);
            }
            TagPushModel model=new TagPushModel(list,callbackName);
            if (model.getTag()==null||model.getTag().size()==0){
                CommonUtils.showToast(context,"至少添加一个Tag");
                return;
            }
            if (TextUtils.isEmpty(model.getCallbackMethod())){
                CommonUtils.showToast(context,"请添加回调方法");
                return;
            }
            // The HashSet removes duplicates, so "a,a" deletes one tag.
            Set<String> set = new HashSet<>();
            for (String tagName : model.getTag()) {
                set.add(tagName);
            }
            AppConfig config=AppConfig.getInstance(context);
            // pushType picks the provider: "1" passes the whole set and the callback to
            // deleteJpushTags; "2" unsubscribes each tag separately with no callback; "3", "4" and
            // any other value remove nothing.
            if (config.pushEnabled&&config.pushTagEnabled) {
                if ("1".equals(config.pushType)) {
                    PushComponent.deleteJpushTags(context, set, callbackName);
                } else if ("2".equals(config.pushType)) {
                    //小米推送,取消推送标签
                    for (String tagName : set) PushComponent.miUnsubscribeTag(context, tagName);
                }else if ("4".equals(config.pushType)){
                }else if ("3".equals(config.pushType)){
                    //华为
                }
            }
        }catch (Exception e){
            CommonUtils.showToast(context,"数据格式错误");
        }
    }


    /**
     * 获取定位
     * @param type
     * @param jsCallBack
     */
    @JavascriptInterface
    public void getLocation(String type,String jsCallBack) {
        // Returns silently, with no toast and no reply, when GPS is disabled in AppConfig.
        if(!AppConfig.getInstance(context).gpsEnabled){
            return;
        }
        // A non-numeric type defaults to 0, so "abc" requests location type 0.
        int locationType=0;
        if(CommonUtils.isNumeric(type)){
            locationType=Integer.parseInt(type);
        }
        EventBusMessage eventBusMessage=null;

        // Together the two branches cover every int, so a message is always built: for example "2"
        // posts get_location with 2, and a negative number, if isNumeric accepts it, posts
        // get_location_cancel.
        if(locationType>=0){
            eventBusMessage =EventBusMessage.Factory.factory("get_location",locationType);
        }else if(locationType<0){
            eventBusMessage =EventBusMessage.Factory.factory("get_location_cancel");
        }
        if(eventBusMessage!=null){
            // The callback name travels as the message object so the location subscriber can reply
            // to the page.
            eventBusMessage.setObject(jsCallBack);
            EventBus.getDefault().post(eventBusMessage);
        }
    }

    /**
     * 获取图片的链接
     * @param imageUrl
     */
    @JavascriptInterface
    public void readImageUrl(String imageUrl){
        // No check or flag applies; each reported URL is added to the collection held by
        // AppConfig.
        AppConfig.getInstance(context).getImageUrls().add(imageUrl);
    }

    /**
     * 打开图片大图阅览模式
     * @param currentImageUrl
     */
    @JavascriptInterface
    public void openImage(String currentImageUrl){
        // Hit-test results must be read on the UI thread, so the whole lookup is posted.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String extra = null;
                // 5：点击的是图片
                if (CommonUtils.isLocalBrowser(context)){
                    if (((LocalBrowser)webview).getHitTestResult().getType()==android.webkit.WebView.HitTestResult.IMAGE_TYPE){
                        extra= ((LocalBrowser)webview).getHitTestResult().getExtra();
                    }
                }else{
                    if (((X5Browser)webview).getHitTestResult().getType()==com.tencent.smtt.sdk.WebView.HitTestResult.IMAGE_TYPE){
                        extra= ((X5Browser)webview).getHitTestResult().getExtra();
                    }
                }

                if(TextUtils.isEmpty(extra)){
                    extra=currentImageUrl;
                }
                // When neither source yields a URL nothing happens; otherwise the delegate, which
                // is not null-checked here, opens the viewer.
                if(!TextUtils.isEmpty(extra)){
                    jsCallback.onImageClick(extra);
                }
            }
        });
    }

    /**
     * 控制导航栏左侧按钮点击动作
     * @param title
     * @param menuJson
     */
    @JavascriptInterface
    public void ctrlNavLeftBtnFun(String title, String menuJson,String jsCallback){
        // The parameter jsCallback shadows the field, so this.jsCallback is the delegate and
        // jsCallback is the page's reply name; only navigateLayoutEnabled is checked, and there is
        // no toast when it is off.
        if(AppConfig.getInstance(context).navigateLayoutEnabled){
            this.jsCallback.controlNavLeftMenu(title,menuJson,ROUTER_PAGE);
            answerPage(jsCallback,title);
        }
    }

    /**
     * 控制导航栏右侧按钮点击动作
     * @param title
     * @param menuJson
     */
    @JavascriptInterface
    public void ctrlNavRightBtnFun(String title, String menuJson,String jsCallback){
        // Same as ctrlNavLeftBtnFun, but drives the right-hand navigation button.
        if(AppConfig.getInstance(context).navigateLayoutEnabled){
            this.jsCallback.controlNavRightMenu(title,menuJson,ROUTER_PAGE);
            answerPage(jsCallback,title);
        }
    }


    /**
     * 打开指纹识别验证
     * @param jsCallback
     */
    @JavascriptInterface
    public void fingerprint(String jsCallback){
        // The delegate runs the fingerprint prompt and reports the result to the page callback.
        if(AppConfig.getInstance(context).fingerprintEnabled) {
            this.jsCallback.onFingerprint(jsCallback);
        }else{
            CommonUtils.showToast(context,"您没开启此功能");
        }
    }

    /**
     * 检查指纹识别是否可用
     * @param jsCallback
     */
    @JavascriptInterface
    public void checkFingerprint(String jsCallback){
        // Replies "1" if the device supports fingerprints and "0" otherwise; when the feature is
        // off only a toast appears, so the page callback never fires.
        String flag="0";
        if(AppConfig.getInstance(context).fingerprintEnabled){
            FingerprintChecker fingerprintChecker=new FingerprintChecker(context);
            if(fingerprintChecker.isSupported()){
                flag="1";
            }else{
                flag="0";
            }

            String jsStr = JavaScriptUtils.geneciCallbackFunction(jsCallback, flag);
            JavaScriptUtils.postJsInWebView(context, webview, jsStr);
        }else{
            CommonUtils.showToast(context,"您没开启此功能");
        }
    }

    /**
     * 检查app是否安装
     *
     * @param jsCallback
     * @param packageName 包名
     */
    @JavascriptInterface
    public void checkAppInstalled(String jsCallback, String packageName) {
        // No feature flag applies; the reply is a JSON text built by hand, where JSONObject.quote
        // escapes the package name, e.g. {"code":1,"app":"com.example"}.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        String flag = "0";
        if (CommonUtils.isAppInstalled(context, packageName)) {
            flag = "{\"code\":1,\"app\":" + JSONObject.quote(packageName) + "}";
        } else {
            flag = "{\"code\":0,\"app\":" + JSONObject.quote(packageName) + "}";
        }
        String jsStr = JavaScriptUtils.geneciCallbackFunction(jsCallback, flag);
        JavaScriptUtils.postJsInWebView(context, webview, jsStr);
    }

    /**
     * 打开第三方app
     *
     * @param app
     * @param jsCallback
     */
    @JavascriptInterface
    public void openApp(String app, String jsCallback) {
        // Silent returns, with no reply, for a disabled feature, an empty package, or this app's
        // own package, which is never launched from here.
        if (!AppConfig.getInstance(context).openAppEnabled) {
            return;
        }
        if (TextUtils.isEmpty(app)) {
            return;
        }
        if (context.getPackageName().equals(app)){
            return;
        }
        String flag = "0";
        // "1" is set once CommonUtils.launchApp returns for an installed package, and the reply
        // has the same {"code":..,"app":..} shape as checkAppInstalled.
        if (CommonUtils.isAppInstalled(context, app)) {
            CommonUtils.launchApp(context, app);
            flag = "1";
        } else {
            flag = "0";
        }
        String jsStr = "{\"code\":" + flag + ",\"app\":" + JSONObject.quote(app) + "}";
        jsStr = JavaScriptUtils.geneciCallbackFunction(jsCallback, jsStr);
        JavaScriptUtils.postJsInWebView(context, webview, jsStr);
    }

    /**
     * 获取wifi名称
     * @param callback
     */
    @JavascriptInterface
    public void getWifiSSID(String callback){
        // Gated by wifiNameEnabled; the reply is built by hand rather than through
        // geneciCallbackFunction.
        if (!AppConfig.getInstance(context).wifiNameEnabled){
            CommonUtils.showToast(context,"请开启获取wifi名称权限");
            return;
        }
        String ssid=CommonUtils.getWifiSsid(context);
        TextUtils.isEmpty(ssid);
        String ssidArg;
        // A null SSID reaches the page as the JavaScript literal null, not as a string.
        if (ssid==null){
            ssidArg="null";
        }else{
            String name=ssid;
            // A value wrapped in double quotes loses them, e.g. "\"Home\"" becomes Home, which is
            // then escaped and sent as the string literal "Home".
            if (name.length()>=2&&name.startsWith("\"")&&name.endsWith("\"")){
                name=name.substring(1,name.length()-1);
            }
            ssidArg="\""+escapeJsString(name)+"\"";
        }
        String script="javascript:"+callback+"("+ssidArg+");";

        if (CommonUtils.isLocalBrowser(context)){
            ((LocalBrowser)webview).postJs(script);
        }else{
            ((X5Browser)webview).postJs(script);
        }
    }


    /**
     * 设置屏幕亮度
     * @param value
     * @param type  1：系统  其他：应用
     */
    @JavascriptInterface
    public void setBrightness(final String value,String type){
        // Gated by brightnessEnabled; both arguments must be non-empty, and value is passed on as
        // a string without any parsing here.
        if (!AppConfig.getInstance(context).brightnessEnabled){
            CommonUtils.showToast(context,"请开启亮度调节配置");
            return;
        }
        if(TextUtils.isEmpty(value)||TextUtils.isEmpty(type)){
            return;
        }

        // Type "1" changes the system-wide brightness through setSystemBrightness, which may first
        // need the write-settings grant; any other type changes only this window, on the main
        // thread.
        if (type.equals("1")){
            setSystemBrightness(value);
        }else {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.setScreenBrightness(context,value);
                }
            });
        }
    }

    /**
     * 设置状态栏颜色
     * @param color
     * @param jsCallback
     */
    @JavascriptInterface
    public void navbarColor(String color, String jsCallback) {
        // No feature flag applies; a color must start with '#' and be at most 7 characters, so
        // "#FF0000" passes, the 9-character "#80FF0000" is rejected, and a short "#F00" still
        // reaches the delegate.
        if (TextUtils.isEmpty(color)
                || !color.startsWith("#") || color.length() > 7) {
            return;
        }
        // The delegate gets the page router and true, then the page gets its own color string
        // echoed back.
        this.jsCallback.onSetStateBarColor(color, ROUTER_PAGE, true);
        answerPage(jsCallback, color);
    }

    /**
     * 设置tabbar颜色
     * @param color
     * @param jsCallback
     */
    @JavascriptInterface
    public void tabbarColor(String color, String jsCallback) {
        // Same color rule and echo as navbarColor, applied to the tab bar.
        if (TextUtils.isEmpty(color)
                || !color.startsWith("#") || color.length() > 7) {
            return;
        }
        this.jsCallback.onTabBarColor(color, ROUTER_PAGE, true);
        answerPage(jsCallback, color);
    }

    /**
     * 隐藏显示状态栏
     * @param tabbarTitle
     * @param flag
     */
    @JavascriptInterface
    public void hideStateBar(String tabbarTitle,String flag) {
        // Only flag "1" saves the title in the static AppConfig.pendingTitle; the delegate is
        // called with the title whatever the flag is.
        if(flag.equals("1")){
            AppConfig.pendingTitle=tabbarTitle;
        }
        this.jsCallback.onHideState(tabbarTitle);
    }

    /**
     * 取出剪切板的内容
     * @param jsCallback
     */
    @JavascriptInterface
    public void getClipboardText(String jsCallback){
        // The clipboard is read on the bridge thread; a missing service or an empty clipboard
        // returns without calling the page.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        StringBuilder builder=new StringBuilder();
        if (cm == null) {
            return;
        }
        ClipData data = cm.getPrimaryClip();
        if (data==null){
            return;
        }
        for (int i=0;i<data.getItemCount();i++){
            ClipData.Item item=data.getItemAt(i);
            builder.append("'");
            builder.append(escapeJsString(item.coerceToText(context).toString()));
            builder.append("'");
            if (i<data.getItemCount()-1){
                builder.append(",");
            }
        }
        String script="javascript:"+jsCallback+"("+builder.toString()+")";

        if(CommonUtils.isLocalBrowser(context)){
            ((LocalBrowser)webview).postJs(script);
        }else{
           ((X5Browser)webview).postJs(script);
        }
    }

    /**
     * 转义字符串，使其可放入js字符串字面量中
     */
    private static String escapeJsString(String value){
        StringBuilder sb=new StringBuilder(value.length());
        for (int i=0;i<value.length();i++){
            char c=value.charAt(i);
            if (c=='\\'||c=='\''||c=='"'||c=='%'||c=='<'||c=='>'||c=='&'||c<0x20||c==0x2028||c==0x2029){
                sb.append(String.format(Locale.US,"\\u%04x",(int)c));
            }else{
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 获取缓存大小
     * @param jsCallback
     */
    @JavascriptInterface
    public void getCacheSize(String jsCallback){
        // The internal cache directory is measured only when external storage is not mounted and
        // is removable; otherwise the external cache directory is used.
        long value = CommonUtils.getDirSize((!"mounted".equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable())
                ? context.getCacheDir() : context.getExternalCacheDir());
        // formatFileSize turns the byte count into a human-readable size string, and that string
        // is passed to the page inside single quotes.
        final String size = Formatter.formatFileSize(context, value);
        String script="javascript:"+jsCallback+"('"+size+"')";

        if(CommonUtils.isLocalBrowser(context)){
            ((LocalBrowser)webview).postJs(script);
        }else{
            ((X5Browser)webview).postJs(script);
        }
    }

    /**
     * 获取系统音量值
     * @param jsCallback
     */
    @JavascriptInterface
    public void getVolume(String jsCallback){
        // The integer from CommonUtils.getVolume is passed as a quoted string, e.g. callback('5').
        int volume= CommonUtils.getVolume(context);
        String script="javascript:"+jsCallback+"('"+volume+"')";

        if(CommonUtils.isLocalBrowser(context)){
            ((LocalBrowser)webview).postJs(script);
        }else{
            ((X5Browser)webview).postJs(script);
        }
    }

    /**
     * 使用音量百分比设置系统音量(传入值0-1)
     * @param Volume
     */
    @JavascriptInterface
    public void setVolume(String Volume){
        // Empty, non-numeric or negative input is ignored without a reply.
        if(TextUtils.isEmpty(Volume)){
            return;
        }
        float fraction;
        try{
            fraction=Float.parseFloat(Volume);
        }catch (NumberFormatException e){
            e.printStackTrace();
            return;
        }
        if(fraction<0){
            return;
        }
        AudioManager audioManager= (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);

        // The fraction scales the stream's maximum and is truncated: with a maximum of 7, "0.5"
        // sets index 3; FLAG_SHOW_UI shows the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, (int) (maxVolume*fraction), AudioManager.FLAG_SHOW_UI);

    }

    /**
     * 获取多媒体音量
     * @param jsCallback
     */
    @JavascriptInterface
    public void getMusicVolume(String jsCallback){
        // The integer from CommonUtils.getMusicVolume is passed through geneciCallbackFunction as
        // text.
        int volume=CommonUtils.getMusicVolume(context);
        String script= JavaScriptUtils.geneciCallbackFunction(jsCallback,volume+"");
        JavaScriptUtils.postJsInWebView(context,webview,script);
    }

    /**
     * 使用音量百分比设置多媒体音量(传入值0-1)
     * @param Volume
     */
    @JavascriptInterface
    public void setMusicVolume(String Volume){
        // Same parsing and rules as setVolume, applied to STREAM_MUSIC: with a maximum of 15,
        // "0.5" gives (int) 7.5, which is 7.
        if(TextUtils.isEmpty(Volume)){
            return;
        }
        float fraction;
        try{
           fraction=Float.parseFloat(Volume);
        }catch (NumberFormatException e){
            e.printStackTrace();
            return;
        }
        if(fraction<0){
            return;
        }
        AudioManager audioManager= (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVolume*fraction), AudioManager.FLAG_SHOW_UI);
    }

    /**
     * 播放消息声音
     */
    @JavascriptInterface
    public void msgRing(){
        // Plays the default notification sound through the application context; no feature flag or
        // reply is involved.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone= RingtoneManager.getRingtone(context.getApplicationContext(),uri);
        ringtone.play();
    }

    /**
     * 播放音频(AudioPlayService)
     * @param rawNames res/raw 下的音频名, 多个用","分隔(列表); 为空时播放系统铃声
     * @param loop "1" 循环播放
     */
    @JavascriptInterface
    public void playAudio(String rawNames, String loop){
        // The service receives isSystem true when no names are given, and isLooping only for
        // exactly "1".
        Intent intent = new Intent(context, com.telvolio.webapp.service.AudioPlayService.class);
        intent.putExtra("isSystem", TextUtils.isEmpty(rawNames));
        intent.putExtra("isLooping", "1".equals(loop));
        if (!TextUtils.isEmpty(rawNames)) {
            // Names are split on commas; the first becomes rawName and the full list musicNames,
            // e.g. "a,b" gives rawName "a" and musicNames [a, b].
            ArrayList<String> names = new ArrayList<>(Arrays.asList(rawNames.split(",")));
            intent.putExtra("rawName", names.get(0));
            intent.putExtra("musicNames", names);
        }
        context.startService(intent);
    }

    /**
     * 控制音频播放: 1 播放, 2 暂停, 3 停止
     */
    @JavascriptInterface
    public void controlAudio(String operator){
        // The operator string is wrapped unchecked in an AudioEventMode and posted for the audio
        // player's subscriber.
        EventBus.getDefault().post(new com.telvolio.webapp.modes.AudioEventMode(operator));
    }

    /****************************************百度地图*****************************************/
    /**
     * 检查百度地图app是否安装
     *
     * @param jsCallback
     */
    @JavascriptInterface
    public void checkBDMap(String jsCallback) {
        // A callback is required; no feature flag applies, and the reply is the Gson form of
        // CheckMapResult with the flag and the tag "BDMap".
        if (TextUtils.isEmpty(jsCallback)) {
            return;
        }
        String flag = "0";
        if (CommonUtils.isAppInstalled(context, "com.baidu.BaiduMap")) {
            flag = "1";
        } else {
            flag = "0";
        }
        String jsStr = gson.toJson(new CheckMapResult(flag,"BDMap"));
        jsStr = JavaScriptUtils.geneciCallbackFunction(jsCallback, jsStr);
        JavaScriptUtils.postJsInWebView(context, webview, jsStr);
    }


    /**
     * 打开百度地图
     *
     * @param jsCallback
     */
    @JavascriptInterface
    public void openBDMap(String jsCallback) {
        // The intent carries only the URI, and its installed state is not checked first; if no
        // activity handles it, startActivity throws, the catch runs and the reply keeps flag "0".
        if (!AppConfig.getInstance(context).gpsEnabled) {
            CommonUtils.showToast(context,"请开启GPS功能!");
            return;
        }
        String flag = "0";
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("baidumap://map/"));
            context.startActivity(intent);
            flag = "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jsStr = gson.toJson(new CheckMapResult(flag,"BDMap"));
        jsStr = JavaScriptUtils.geneciCallbackFunction(jsCallback, jsStr);
        JavaScriptUtils.postJsInWebView(context, webview, jsStr);

    }

    /**
     * 百度地图导航路线
     *
     * @param slatText
     * @param dlatText
     * @param sLatitude
     * @param sLongitude
     * @param dLatitude
     * @param dLongitude
     * @param jsCallback
     */
    @JavascriptInterface
    public void navBDMap(String slatText, String dlatText, String sLatitude, String sLongitude
            , String dLatitude, String dLongitude, String jsCallback) {
        // Proceeds when either the navigation flag or the GPS flag is on.
        if (!AppConfig.getInstance(context).navigationEnabled && !AppConfig.getInstance(context).gpsEnabled) {
            CommonUtils.showToast(context,"您还没有开启此功能!");
            return;
        }
        // All four coordinates are required, while the place names may be empty and are inserted
        // into the URI as given.
        if (TextUtils.isEmpty(sLatitude) || TextUtils.isEmpty(sLongitude)
                || TextUtils.isEmpty(dLatitude) || TextUtils.isEmpty(dLongitude)) {
            return;
        }
        String flag = "0";
        if (CommonUtils.isAppInstalled(context, "com.baidu.BaiduMap")) {
            // The route URI carries origin and destination as latitude,longitude pairs with their
            // names, driving mode and coordinate type gcj02.
            String info = "baidumap://map/direction?origin=latlng:" + sLatitude + "," + sLongitude + "|name:" + slatText + "&destination=latlng:" + dLatitude + "," + dLongitude + "|name:" + dlatText +
                    "&mode=driving&coord_type=gcj02";
            // Navigation happens by setting location.href inside the page rather than through an
            // intent, so the browser's URL handling must hand off the scheme; "1" only means the
            // script was posted.
            String url = "javascript:location.href='" + info + "'";
            if (CommonUtils.isLocalBrowser(context)) {
                ((LocalBrowser) webview).postJs(url);
            } else {
                ((X5Browser) webview).postJs(url);
            }
            flag = "1";
        } else {
            flag = "0";
        }
        String jsStr = gson.toJson(new CheckMapResult(flag,"BDMap"));
        jsStr = JavaScriptUtils.geneciCallbackFunction(jsCallback, jsStr);
        JavaScriptUtils.postJsInWebView(context, webview, jsStr);
    }


    /****************************************	高德地图 *****************************************/

    /**
     * 检查高德地图app是否安装
     *
     * @param jsCallback
     */
    @JavascriptInterface
    public void checkGDMap(String jsCallback) {
        // Same check and reply as checkBDMap, using this map's package and the tag "GDMap".
        if (TextUtils.isEmpty(jsCallback)) {
            return;
        }
        String flag = "0";
        String gaodePackageName = "com.autonavi.minimap";
        if (CommonUtils.isAppInstalled(context, gaodePackageName)) {
            flag = "1";
        } else {
            flag = "0";
        }
        String jsStr = gson.toJson(new CheckMapResult(flag,"GDMap"));
        jsStr = JavaScriptUtils.geneciCallbackFunction(jsCallback, jsStr);
        JavaScriptUtils.postJsInWebView(context, webview, jsStr);
    }


    /**
     * 打开高德地图
     *
     * @param jsCallback
     */
    @JavascriptInterface
    public void openGDMap(String jsCallback) {
        // Unlike openBDMap, the package is checked first and there is no try/catch; the fixed view
        // URI is pinned to the package with setPackage.
        if (!AppConfig.getInstance(context).gpsEnabled) {
            CommonUtils.showToast(context,"请开启GPS功能!");
            return;
        }
        String flag = "0";
        String gaodePackageName = "com.autonavi.minimap";
        if (CommonUtils.isAppInstalled(context, gaodePackageName)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri
                    .parse("androidamap://showTraffic?sourceApplication=softname&poiid=BGVIS1&lat=36.2&lon=116.1&level=10&dev=0");
            intent.setData(uri);
            intent.setPackage(gaodePackageName);
            context.startActivity(intent);
            flag = "1";
        } else {
            flag = "0";
        }
        String jsStr = gson.toJson(new CheckMapResult(flag,"GDMap"));
        jsStr = JavaScriptUtils.geneciCallbackFunction(jsCallback, jsStr);
        JavaScriptUtils.postJsInWebView(context, webview, jsStr);


    }

    /**
     * 高德地图导航路线
     *
     * @param slatText
     * @param dlatText
     * @param sLatitude
     * @param sLongitude
     * @param dLatitude
     * @param dLongitude
     * @param jsCallback
     */
    @JavascriptInterface
    public void navGDMap(String slatText, String dlatText, String sLatitude, String sLongitude
            , String dLatitude, String dLongitude, String jsCallback) {

        // Same gating and coordinate checks as navBDMap, but launched directly as a VIEW intent
        // pinned to the package.
        if (!AppConfig.getInstance(context).navigationEnabled && !AppConfig.getInstance(context).gpsEnabled) {
            CommonUtils.showToast(context,"您还没有开启此功能!");
            return;
        }

        if (TextUtils.isEmpty(sLatitude) || TextUtils.isEmpty(sLongitude)
                || TextUtils.isEmpty(dLatitude) || TextUtils.isEmpty(dLongitude)) {
            return;
        }

        String flag = "0";
        String gaodePackageName = "com.autonavi.minimap";
        if (CommonUtils.isAppInstalled(context, gaodePackageName)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(gaodePackageName);
            // The route URI takes source and destination latitude, longitude and names as separate
            // query parameters.
            intent.setData(Uri.parse("amapuri://route/plan/?sid=BGVIS1&slat=" + sLatitude + "&slon=" + sLongitude + "&sname=" + slatText +
                    "&did=BGVIS2&dlat=" + dLatitude + "&dlon=" + dLongitude + "&dname=" + dlatText +
                    "&dev=0" + "&t=0"));
            context.startActivity(intent);
            flag = "1";
        } else {
            flag = "0";
        }
        String jsStr = gson.toJson(new CheckMapResult(flag,"GDMap"));
        jsStr = JavaScriptUtils.geneciCallbackFunction(jsCallback, jsStr);
        JavaScriptUtils.postJsInWebView(context, webview, jsStr);

    }


    /**************************** 谷歌 **********************************/
    @JavascriptInterface
    public void checkGGMap(String jsCallback) {
        // Same check and reply as checkBDMap, using this map's package and the tag "GGMap".
        if (TextUtils.isEmpty(jsCallback)) {
            return;
        }
        String flag = "0";
        String ggMapPackageName = "com.google.android.apps.maps";
        if (CommonUtils.isAppInstalled(context, ggMapPackageName)) {
            flag = "1";
        } else {
            flag = "0";
        }
        String jsStr = gson.toJson(new CheckMapResult(flag,"GGMap"));
        jsStr = JavaScriptUtils.geneciCallbackFunction(jsCallback, jsStr);
        JavaScriptUtils.postJsInWebView(context, webview, jsStr);
    }

    /**
     * 打开谷歌地图
     *
     * @param jsCallback
     */
    @JavascriptInterface
    public void openGGMap(String jsCallback) {
        // The ACTION_VIEW intent has a package but no data URI, so it simply opens the map app.
        if (!AppConfig.getInstance(context).gpsEnabled) {
            CommonUtils.showToast(context,"请开启GPS功能!");
            return;
        }
        String flag = "0";
        String ggMapPackageName = "com.google.android.apps.maps";
        if (CommonUtils.isAppInstalled(context, ggMapPackageName)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(ggMapPackageName);
            context.startActivity(intent);
            flag = "1";
        } else {
            flag = "0";
        }
        String jsStr = gson.toJson(new CheckMapResult(flag,"GGMap"));
        jsStr = JavaScriptUtils.geneciCallbackFunction(jsCallback, jsStr);
        JavaScriptUtils.postJsInWebView(context, webview, jsStr);
    }


    /**
     * Uses only the four coordinates; navMap drops the place names for this map type.
     */
    @JavascriptInterface
    public void navGGMap(String sLatitude, String sLongitude
            , String dLatitude, String dLongitude, String jsCallback) {
        if (!AppConfig.getInstance(context).navigationEnabled && !AppConfig.getInstance(context).gpsEnabled) {
            CommonUtils.showToast(context,"您还没有开启此功能!");
            return;
        }

        if (TextUtils.isEmpty(sLatitude) || TextUtils.isEmpty(sLongitude)
                || TextUtils.isEmpty(dLatitude) || TextUtils.isEmpty(dLongitude)) {
            return;
        }

        String flag = "0";
        String ggMapPackageName = "com.google.android.apps.maps";
        if (CommonUtils.isAppInstalled(context, ggMapPackageName)) {
            // The URI pairs saddr and daddr as latitude,longitude values and is pinned to the map
            // package.
            String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=" + sLatitude + "," + sLongitude
                    + "&daddr=" + dLatitude + "," + dLongitude + "&mode=walking&sensor=false");
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(uri));
            intent.setPackage("com.google.android.apps.maps");
            context.startActivity(intent);//启动调用
            flag = "1";
        } else {
            flag = "0";
        }
        String jsStr = gson.toJson(new CheckMapResult(flag,"GGMap"));
        jsStr = JavaScriptUtils.geneciCallbackFunction(jsCallback, jsStr);
        JavaScriptUtils.postJsInWebView(context, webview, jsStr);
    }

    /**************************** 腾讯地图 **********************************/
    @JavascriptInterface
    public void checkTXMap(String jsCallback) {
        // Same check and reply as checkBDMap, using this map's package and the tag "TXMap".
        if (TextUtils.isEmpty(jsCallback)) {
            return;
        }
        String flag = "0";
        String txMapPackageName = "com.tencent.map";
        if (CommonUtils.isAppInstalled(context, txMapPackageName)) {
            flag = "1";
        } else {
            flag = "0";
        }
        String jsStr = gson.toJson(new CheckMapResult(flag,"TXMap"));
        jsStr = JavaScriptUtils.geneciCallbackFunction(jsCallback, jsStr);
        JavaScriptUtils.postJsInWebView(context, webview, jsStr);
    }


    /**
     * 打开腾讯地图
     *
     * @param jsCallback
     */
    @JavascriptInterface
    public void openTXMap(String jsCallback) {
        // After the installed check, the scheme URI is opened with no package set, so the system
        // resolves the handler.
        if (!AppConfig.getInstance(context).gpsEnabled) {
            CommonUtils.showToast(context,"请开启GPS功能!");
            return;
        }
        String flag = "0";
        String txMapPackageName = "com.tencent.map";
        if (CommonUtils.isAppInstalled(context, txMapPackageName)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("qqmap://map/"));
            context.startActivity(intent);
            flag = "1";
        } else {
            flag = "0";
        }
        String jsStr = gson.toJson(new CheckMapResult(flag,"TXMap"));
        jsStr = JavaScriptUtils.geneciCallbackFunction(jsCallback, jsStr);
        JavaScriptUtils.postJsInWebView(context, webview, jsStr);
    }


    /**
     * Same gating, coordinate rules and reply as the other nav methods.
     */
    @JavascriptInterface
    public void navTXMap(String slatText, String dlatText, String sLatitude, String sLongitude
            , String dLatitude, String dLongitude, String jsCallback) {

        if (!AppConfig.getInstance(context).navigationEnabled && !AppConfig.getInstance(context).gpsEnabled) {
            CommonUtils.showToast(context,"您还没有开启此功能!");
            return;
        }

        if (TextUtils.isEmpty(sLatitude) || TextUtils.isEmpty(sLongitude)
                || TextUtils.isEmpty(dLatitude) || TextUtils.isEmpty(dLongitude)) {
            return;
        }

        String flag = "0";
        String txMapPackageName = "com.tencent.map";
        if (CommonUtils.isAppInstalled(context, txMapPackageName)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The route URI takes the names as from/to and the coordinates as fromcoord/tocoord
            // latitude,longitude pairs.
            intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&" +
                    "from=" + slatText + "&fromcoord=" + sLatitude + "," + sLongitude + "" +
                    "&to=" + dlatText + "&tocoord=" + dLatitude + "," + dLongitude + "&policy=0&referer=myapp"));
            context.startActivity(intent);
            flag = "1";
        } else {
            flag = "0";
        }
        String jsStr = gson.toJson(new CheckMapResult(flag,"TXMap"));
        jsStr = JavaScriptUtils.geneciCallbackFunction(jsCallback, jsStr);
        JavaScriptUtils.postJsInWebView(context, webview, jsStr);
    }



    /*************************************支持三方地图公用方法***********************************/

    /**
     * 检查地图app是否安装
     *
     * @param jsCallback
     */
    @JavascriptInterface
    public void checkMap(String jsCallback,String mapType) {
        // Dispatches on the exact, case-sensitive type; an unknown type does nothing and sends no
        // reply.
        if (TextUtils.isEmpty(mapType)) {
            CommonUtils.showToast(context,"请输入地图类型");
            return;
        }
        switch (mapType){
            case "BDMap":
                checkBDMap(jsCallback);
                break;
            case "GDMap":
                checkGDMap(jsCallback);
                break;
            case "GGMap":
                checkGGMap(jsCallback);
                break;
            case "TXMap":
                checkTXMap(jsCallback);
                break;
            default:
                break;
        }

    }


    /**
     * 打开地图app
     *
     * @param jsCallback
     */
    @JavascriptInterface
    public void openMap(String jsCallback,String mapType) {
        // Same exact-type dispatch as checkMap; each open method applies its own GPS check.
        if (TextUtils.isEmpty(mapType)) {
            CommonUtils.showToast(context,"请输入地图类型");
            return;
        }
        switch (mapType){
            case "BDMap":
                openBDMap(jsCallback);
                break;
            case "GDMap":
                openGDMap(jsCallback);
                break;
            case "GGMap":
                openGGMap(jsCallback);
                break;
            case "TXMap":
                openTXMap(jsCallback);
                break;
            default:
                break;
        }

    }


    /**
     * Takes coordinates first and names after, and reorders them for the nav methods, which take
     * the names first: navMap(sLat, sLon, dLat, dLon, "A", "B", cb, "TXMap") calls navTXMap("A",
     * "B", sLat, ...).
     */
    @JavascriptInterface
    public void navMap(String sLatitude, String sLongitude
            , String dLatitude, String dLongitude, String slatText, String dlatText, String jsCallback, String mapType) {
        if (TextUtils.isEmpty(mapType)) {
            CommonUtils.showToast(context,"请输入地图类型");
            return;
        }
        switch (mapType){
            case "BDMap":
                navBDMap(slatText,dlatText,sLatitude,sLongitude,dLatitude,dLongitude,jsCallback);
                break;
            case "GDMap":
                navGDMap(slatText,dlatText,sLatitude,sLongitude,dLatitude,dLongitude,jsCallback);
                break;
            case "GGMap":
                navGGMap(sLatitude, sLongitude,dLatitude, dLongitude, jsCallback);
                break;
            case "TXMap":
                navTXMap(slatText,dlatText,sLatitude,sLongitude,dLatitude,dLongitude,jsCallback);
                break;
            default:
                break;
        }
    }


    /**
     * 检查微信是否安装
     *
     * @param jsCallback
     */
    @JavascriptInterface
    public void checkWX(String jsCallback) {
        // Replies with a bare number, callback(1) or callback(0), rather than the CheckMapResult
        // JSON the map checks use.
        if (TextUtils.isEmpty(jsCallback)) {
            return;
        }
        int flag = CommonUtils.isAppInstalled(context, "com.tencent.mm") ? 1 : 0;
        String script = "javascript:" + jsCallback + "(" + flag + ");";
        if (CommonUtils.isLocalBrowser(context)) {
            ((LocalBrowser) webview).postJs(script);
        } else {
            ((X5Browser) webview).postJs(script);
        }
    }


    /**
     * 检查支付宝是否安装
     *
     * @param jsCallback
     */
    @JavascriptInterface
    public void checkZFB(String jsCallback){
        // Same bare-number reply as checkWX, for a different package.
        if (TextUtils.isEmpty(jsCallback)){
            return;
        }
        int flag=CommonUtils.isAppInstalled(context,"com.eg.android.AlipayGphone")?1:0;
        String script="javascript:"+jsCallback+"("+flag+");";
        if (CommonUtils.isLocalBrowser(context)){
            ((LocalBrowser)webview).postJs(script);
        }else{
            ((X5Browser)webview).postJs(script);
        }
    }

    /**
     * 是否允许下拉刷新
     *
     * @param flag
     */
    @JavascriptInterface
    public void downRefresh(String flag, String contenUrl) {
        // Gated by downRefreshEnabled; the flag and URL are forwarded raw to the delegate.
        if (!AppConfig.getInstance(context).downRefreshEnabled) {
            CommonUtils.showToast(context,"您没有开启此功能");
            return;
        }
        if (TextUtils.isEmpty(flag)) {
            return;
        }
        jsCallback.onJsRefreshEnable(flag, contenUrl);
    }

    /**
     * The value of CommonUtils.getNetworkType is concatenated unquoted as the argument, so it
     * reaches the page as a JavaScript expression.
     */
    @JavascriptInterface
    public void netWorkState(String jsCallback) {
        if (TextUtils.isEmpty(jsCallback)) {
            return;
        }
        String script = "javascript:"+jsCallback+"(" + CommonUtils.getNetworkType(context) + ")";
        if (CommonUtils.isLocalBrowser(context)) {
            ((LocalBrowser) webview).postJs(script);
        } else {
            ((X5Browser) webview).postJs(script);
        }
    }

    /**
     * 打开第三方浏览器
     * @param packageName
     * @param url
     * @param jsCallback
     */
    @JavascriptInterface
    public void openBrowser2(final String packageName,final String url,String jsCallback){
        // Reply codes: "0" means the activity was started, "1" the package is not installed (with
        // a toast), and "2" an exception was thrown.
        if(TextUtils.isEmpty(packageName)||TextUtils.isEmpty(url)){
            return;
        }

        String flag;
        try{
            if(CommonUtils.isAppInstalled(context,packageName)){
                Intent intent=new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri=Uri.parse(url);
                intent.setData(uri);
                PackageManager pm=context.getPackageManager();
                // Resolves the package's launcher activity and sends the VIEW intent straight to
                // it; getLaunchIntentForPackage returns null for a package with no launcher, and
                // the resulting exception is caught and reported as "2".
                String activityName=pm.getLaunchIntentForPackage(packageName).resolveActivity(pm).getClassName();
                LogUtils.log(activityName);
                intent.setClassName(packageName,activityName);
                context.startActivity(intent);
                flag="0";
            }else{
                flag="1";
                CommonUtils.showToast(context,"未安装指定浏览器");
            }
        }catch (Exception e){
            e.printStackTrace();
            flag="2";
        }
        String script = JavaScriptUtils.geneciCallbackFunction(jsCallback, flag);
        JavaScriptUtils.postJsInWebView(context, webview, script);
    }

    /**
     * 打开第三方浏览器
     * @param jsCallback
     * @param browserType UC/QQ/Google/SYS
     * @param url
     */
    @JavascriptInterface
    public void openBrowser(final String jsCallback,final String browserType,String url) {
        String script="";
        // The three named types map to fixed package names through openBrowser2, "SYS" lets the
        // system pick the handler, and any other type sends no reply.
        switch (browserType){
            case "UC":
                openBrowser2("com.UCMobile",url,jsCallback);
                break;
            case "QQ":
                openBrowser2("com.tencent.mtt",url,jsCallback);
                break;
            case "Google":
                openBrowser2("com.android.chrome",url,jsCallback);
                break;
            case "SYS":
                try{
                    Intent intent=new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri=Uri.parse(url);
                    intent.setData(uri);
                    context.startActivity(intent);
                    script = JavaScriptUtils.geneciCallbackFunction(jsCallback, "0");
                    JavaScriptUtils.postJsInWebView(context, webview, script);
                }catch (Exception e){
                    e.printStackTrace();
                    script = JavaScriptUtils.geneciCallbackFunction(jsCallback, "2");
                    JavaScriptUtils.postJsInWebView(context, webview, script);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 调用视频播放
     */
    @JavascriptInterface
    public void openVideo(String tempUlr,String title) {
        // Returns silently when video is disabled.
        if (!AppConfig.getInstance(context).videoEnabled) {
            return;
        }
        try {
            // AppConfig.playingVideoUrl works as a busy marker: while it holds a URL, further
            // calls do nothing, and another video can start only after something clears it.
            if (TextUtils.isEmpty(AppConfig.playingVideoUrl)){
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        // The player activity is named by string, so the class only has to exist
                        // at runtime; an empty title falls back to the app name.
                        intent.setClassName(context, "com.jsyh.video.VideoActivity");
                        Bundle bundle = new Bundle();
                        bundle.putString("url", tempUlr);
                        bundle.putString("title",title);
                        if (TextUtils.isEmpty(title)){
                            bundle.putString("title", AppConfig.getInstance(context).getAppName());
                        }
                        intent.putExtras(bundle);
                        // The marker is set just before launching with request code 2000.
                        AppConfig.playingVideoUrl=tempUlr;
                        context.startActivityForResult(intent,2000);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     *关闭应用
     */
    @JavascriptInterface
    public void setJsClose(){
        // Clears the saved orientation preference, finishes every activity in ActivityStack, then
        // System.exit ends the process, so nothing runs after it.
        SpUtils.remove(context,"js_orientation");
        ActivityStack.getInstance().finishAll();
        System.exit(0);
    }

    /**
     * 获取手机信息
     * 需要READ_PHONE_STATE权限
     *
     */
    @JavascriptInterface
    public void setJsPhoneInfo(String jsCallBack) {
        // Gated by phoneInfoEnabled.
        if(!AppConfig.getInstance(context).phoneInfoEnabled){
            CommonUtils.showToast(context,"您没有开启此功能");
            return;
        }
        // Without the permission, the callback is parked in AppConfig.phoneInfoCallback and the
        // activity's PermissionListener continues after request PERMISSION_10131.
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            AppConfig.phoneInfoCallback = jsCallBack;
            PermissionRequester requester = new PermissionRequester();
            requester.request(context, new String[]{"android.permission.READ_PHONE_STATE"},
                    (PermissionListener) context, AppConfig.PERMISSION_10131);
            return;
        }
        PhoneInfoModel info=CommonUtils.getPhoneInfo(context);
        // A null PhoneInfoModel sends no reply; otherwise the Gson JSON goes to the callback.
        if(info!=null){
            String infoJson=gson.toJson(info);
            String script = JavaScriptUtils.geneciCallbackFunction(jsCallBack, infoJson);
            JavaScriptUtils.postJsInWebView(context, webview, script);
        }
    }

    /**
     * 获取APP版本号
     * @param jsCallback
     */
    @JavascriptInterface
    public void getVersionCode(String jsCallback){
        // The version code is turned into a string before being passed to the callback.
        String code=CommonUtils.getVersionCode(context)+"";
        String value = JavaScriptUtils.geneciCallbackFunction(jsCallback,code);
        JavaScriptUtils.postJsInWebView(context,webview,value);
    }

    /**
     * 获取APP版本名称
     * @param jsCallback
     */
    @JavascriptInterface
    public void getVersionName(String jsCallback){
        // The version name from CommonUtils is passed as is.
        String name=CommonUtils.getVersionName(context);
        String value = JavaScriptUtils.geneciCallbackFunction(jsCallback,name);
        JavaScriptUtils.postJsInWebView(context,webview,value);
    }

    /**
     * 设置菜单栏
     * @param jsonData
     */
    @JavascriptInterface
    public void setBottomMenu(String jsonData){
        // Gated by bottomTabEnabled; an empty payload is ignored.
        if(!AppConfig.getInstance(context).bottomTabEnabled){
            CommonUtils.showToast(context,"请开启菜单栏功能");
            return;
        }
        if (!TextUtils.isEmpty(jsonData)){
            BottomMenuItemModel model=gson.fromJson(jsonData,BottomMenuItemModel.class);
            // A negative itemId is ignored; any other model goes to the activity's
            // changeBottomMenu.
            if (model.getItemId() < 0)
                return;
            bottomMenuListener.changeBottomMenu(model);
        }
    }

    /**
     * 动态设置左侧标题按钮
     * @param navTitle
     * @param jsCallback
     */
    @JavascriptInterface
    public void setTitleName(String navTitle,String jsCallback){
        // Passes null as the router instead of ROUTER_PAGE, then echoes the title to the page.
        if(AppConfig.getInstance(context).navigateLayoutEnabled){
            this.jsCallback.onJsTitleName(navTitle,null);
            answerPage(jsCallback,navTitle);
        }
    }

    /**
     * 设置导航栏透明度
     * @param alpha
     * @param jsCallback
     */
    @JavascriptInterface
    public void setNavBarAlpha(String alpha,String jsCallback){
        // Page calls are ignored when AppConfig.navBarAlphaSetting is "1".
        if (AppConfig.getInstance(context).navBarAlphaSetting.equals("1")){
            return;
        }
        // The raw text must pass isAlphaFormat, then the converted value must pass isValidAlpha;
        // the reply echoes the original string, not the converted value.
        if (!CommonUtils.isAlphaFormat(alpha)){
            return;
        }
        if(CommonUtils.isValidAlpha(CommonUtils.convertAlpha(alpha))){
            this.jsCallback.onJsNavBarAlpha(CommonUtils.convertAlpha(alpha),ROUTER_PAGE);
            answerPage(jsCallback,alpha);
        }
    }

    /**
     * 设置tabbar透明度
     * @param alpha
     * @param jsCallback
     */
    @JavascriptInterface
    public void setTabbarAlpha(String alpha,String jsCallback){
        // Same rules as setNavBarAlpha, governed by tabbarAlphaSetting and applied to the tab bar
        // with true passed to the delegate.
        if (AppConfig.getInstance(context).tabbarAlphaSetting.equals("1")){
            return;
        }
        if (!CommonUtils.isAlphaFormat(alpha)){
            return;
        }
        if(CommonUtils.isValidAlpha(CommonUtils.convertAlpha(alpha))){
            this.jsCallback.onJsTabbarAlpha(CommonUtils.convertAlpha(alpha),ROUTER_PAGE,true);
            answerPage(jsCallback,alpha);
        }
    }

    /**
     * 获取屏幕亮度
     * @param jsCallback
     */
    @JavascriptInterface
    public void getBrightness(String jsCallback){
        // The value of CommonUtils.getScreenBrightness is sent as text.
        if (!AppConfig.getInstance(context).brightnessEnabled){
            CommonUtils.showToast(context,"请开启亮度调节配置");
            return;
        }
        String value = JavaScriptUtils.geneciCallbackFunction(jsCallback, CommonUtils.getScreenBrightness(context) + "");
        JavaScriptUtils.postJsInWebView(context, webview, value);
    }

    /**
     *app设置系统亮度
     */
    private void setSystemBrightness(final String brightness){
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // From API 23, writing system settings needs the separate write-settings grant;
                // without it, the management screen for this package opens, request code 0, and
                // the brightness stays unchanged until the page calls again.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {//Build.VERSION_CODES.M对应api版本23
                    if (!android.provider.Settings.System.canWrite(context)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivityForResult(intent, 0);
                    }else{
                        CommonUtils.setSystemBrightness(context,brightness);
                    }
                }else{
                    CommonUtils.setSystemBrightness(context,brightness);
                }
            }
        });


    }

    /**
     * 获取单个联系人
     * @param callbackName
     */
    @JavascriptInterface
    public void getSingleContacts(String callbackName){
        // The callback goes into the static AppConfig.singleContactCallback, and the activity's
        // handler for PERMISSION_10121 picks the contact and replies.
        if(!AppConfig.getInstance(context).contactsEnabled){
            CommonUtils.showToast(context,"您没有开启此功能");
            return;
        }
        if(TextUtils.isEmpty(callbackName)){
            return;
        }
        AppConfig.singleContactCallback=callbackName;

        PermissionRequester requester=new PermissionRequester();
        requester.request(context, new String[]{"android.permission.READ_CONTACTS"},
                (PermissionListener) context, AppConfig.PERMISSION_10121);
    }

    /**
     * 获取全部联系人
     * @param callbackName
     */
    @JavascriptInterface
    public void getAllContact(String callbackName){
        // Same flow as getSingleContacts, using AppConfig.allContactsCallback and
        // PERMISSION_10122.
        if(!AppConfig.getInstance(context).contactsEnabled){
            CommonUtils.showToast(context,"您没有开启此功能");
            return;
        }
        if(TextUtils.isEmpty(callbackName)){
            return;
        }
        AppConfig.allContactsCallback=callbackName;
        PermissionRequester requester=new PermissionRequester();
        requester.request(context, new String[]{"android.permission.READ_CONTACTS"},
                (PermissionListener) context, AppConfig.PERMISSION_10122);
    }

    /**
     * 获取网络类型
     * @param callbackName
     */
    @JavascriptInterface
    public void getNetType(String callbackName){
        if(!AppConfig.getInstance(context).netListenEnabled){
            return;
        }

        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String netType="";
                // Status codes 0 to 5 map to labels; any other code leaves netType empty, so the
                // page receives an empty string.
                switch (NetworkUtils.getNetworkStatus(context)){
                    case 0:
                        netType="未连接";
                        break;
                    case 1:
                        netType="wifi";
                        break;
                    case 2:
                        netType="2G";
                        break;
                    case 3:
                        netType="3G";
                        break;
                    case 4:
                        netType="4G";
                        break;
                    case 5:
                        netType="未知网络";
                        break;
                }
                String value = JavaScriptUtils.geneciCallbackFunction(callbackName,netType);
                JavaScriptUtils.postJsInWebView(context,webview,value);
            }
        });

    }

    /**
     * 打开网络状态监听
     * @param callbackName
     */
    @JavascriptInterface
    public void openNetListen(String callbackName){
        if (!AppConfig.getInstance(context).netListenEnabled){
            return;
        }
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Only one receiver is ever registered: any previous one is unregistered before
                // the new one replaces it.
                AppConfig.netChangeCallback=callbackName;
                if (receiver!=null){
                    context.unregisterReceiver(receiver);
                }
                receiver=new NetBroadcastReceiver();
                IntentFilter filter=new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(receiver,filter);
                // The activity, as NetChangeListeners, handles change events, presumably answering
                // AppConfig.netChangeCallback.
                receiver.setNetChangeListener((NetChangeListeners)context);

            }
        });
    }

    /**
     * 关闭网络状态监听
     */
    @JavascriptInterface
    public void closeNetListen(){
        if (!AppConfig.getInstance(context).netListenEnabled){
            return;
        }
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Setting the field to null makes a second close a no-op and keeps openNetListen
                // from unregistering a receiver twice.
                if (receiver!=null){
                    AppConfig.netChangeCallback="";
                    context.unregisterReceiver(receiver);
                    receiver=null;
                }
            }
        });
    }

    /**
     * 添加联系人
     * @param contactJson 联系人 {"name":"姓名","tel":"手机号码"}
     * @param callbackName 回调方法，成功传"1"，失败传"0"
     */
    @JavascriptInterface
    public void addContact(String contactJson,String callbackName){
        if(!AppConfig.getInstance(context).contactsEnabled){
            CommonUtils.showToast(context,"您没有开启此功能");
            return;
        }
        if (TextUtils.isEmpty(contactJson)||TextUtils.isEmpty(callbackName)){
            return;
        }
        // The JSON is not parsed here; both values stay in static AppConfig fields until the
        // PERMISSION_10125 result is handled.
        AppConfig.addContactJson=contactJson;
        AppConfig.addContactCallback=callbackName;
        PermissionRequester requester=new PermissionRequester();
        requester.request(context, new String[]{"android.permission.WRITE_CONTACTS"},
                (PermissionListener) context, AppConfig.PERMISSION_10125);
    }

    /**
     * 下载文件
     * @param urls
     * @param version
     * @param textTile
     */
    @JavascriptInterface
    public void downloadFile(String urls,String version,String textTile){
        if (!AppConfig.getInstance(context).downloadEnabled){
            CommonUtils.showToast(context,"没有开启此功能!");
            return;
        }

        // The parameter named version is used as the callback name and textTile must be numeric:
        // downloadFile("[...]", "onDone", "1") posts data, callback "onDone", type "1" and
        // selectOpen "1".
        if (TextUtils.isEmpty(urls)||TextUtils.isEmpty(version)||!CommonUtils.isNumeric(textTile)){
            return;
        }

        EventBusMessage eventBusMessage=EventBusMessage.Factory.factory("download_file");
        Map<String,String> args=new HashMap<>();
        // The urls text is stored as given under "data"; getBase64FromBlobData uses the same
        // message and wraps its single URL as JSON array text.
        args.put("data",urls);
        args.put("callback",version);
        args.put("type","1");

        args.put("selectOpen",textTile);
        eventBusMessage.setMapData(args);

        EventBus.getDefault().post(eventBusMessage);
    }

    /**
     * 下载文件到指定目录
     * @param urls
     * @param path
     * @param version
     * @param textTile
     */
    @JavascriptInterface
    public void downloadFile(String urls, String path, String version, String textTile){
        // Same checks as the three-argument overload; the target path is added unchecked and may
        // be empty.
        if (!AppConfig.getInstance(context).downloadEnabled){
            CommonUtils.showToast(context,"没有开启此功能!");
            return;
        }

        if (TextUtils.isEmpty(urls)||TextUtils.isEmpty(version)||!CommonUtils.isNumeric(textTile)){
            return;
        }

        // Uses the flag "download_file_path" with type "2", in place of the type "1" the plain
        // download uses.
        EventBusMessage eventBusMessage=EventBusMessage.Factory.factory("download_file_path");
        Map<String,String> args=new HashMap<>();
        args.put("data",urls);
        args.put("path",path);
        args.put("type","2");
        args.put("callback",version);
        args.put("selectOpen",textTile);
        eventBusMessage.setMapData(args);

        EventBus.getDefault().post(eventBusMessage);
    }

    /**
     * 保持应用常亮接口
     * @param flag 0/1
     */
    @JavascriptInterface
    public void keepBright(String flag){
        // Gated by brightnessEnabled, not by a separate flag.
        if (!AppConfig.getInstance(context).brightnessEnabled){
            CommonUtils.showToast(context,"请开启亮度调节配置");
            return;
        }
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // "1" adds FLAG_KEEP_SCREEN_ON and "0" clears it; any other value leaves the
                // window unchanged.
                if(flag.equals("1")){
                    context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }else if(flag.equals("0")){
                    context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });

    }

    /**
     * webviewjs查看大图
     * @param bigimages 大图url数组
     * @param smallimages 小图url数组
     * @param defaultImage 默认图片编号
     */
    @JavascriptInterface
    public void  showImages(String[] bigimages, String[] smallimages,String defaultImage){
        if (bigimages==null||smallimages==null){
            return;
        }
        if (bigimages.length==0||smallimages.length==0){
            return;
        }
        // The index defaults to 1 and a parsed value is kept only within 0 to bigimages.length:
        // with three images, "3" stays 3 while "4", "-1" and "abc" all become 1.
        int def=1;
        if (!TextUtils.isEmpty(defaultImage)){
            try {
                def = Integer.parseInt(defaultImage);
                if (def < 0 || def > bigimages.length) {
                    def = 1;
                }
            }catch (NumberFormatException e){
                e.printStackTrace();
                def=1;
            }
        }
        EventBusMessage message=EventBusMessage.Factory.factory("showImages");
        // The index travels in flage2, the large-image list in args and the small-image list as
        // the object, each array copied into an ArrayList.
        message.flage2=def;
        message.setArgs(new ArrayList<String>(Arrays.asList(bigimages)));
        message.setObject(new ArrayList<String>(Arrays.asList(smallimages)));
        EventBus.getDefault().post(message);
    }

    /**
     * 禁止截屏（FLAG_SECURE）
     * @param flag 1:开启禁止截屏  0：禁止关闭
     */
    @JavascriptInterface
    public void controlScreenshot(String flag){
        if(AppConfig.getInstance(context).screenshotEnabled){
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // "1" sets FLAG_SECURE and "0" clears it; other values change nothing; the
                    // window flags are changed on the main thread.
                    if(flag.equals("1")){
                        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }else if(flag.equals("0")){
                        context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
            });
        }else{
            CommonUtils.showToast(context,"您没开启此功能");
        }

    }

    /**
     * 开启监听截屏，截屏回调
     * @param enable
     * @param jsCallbackMethodName js截屏之后调用的方法
     */
    @JavascriptInterface
    public void screenshortLinstener(boolean enable,String jsCallbackMethodName){
        if(AppConfig.getInstance(context).screenshotEnabled){
            // Built directly rather than with Factory: flag1 "screenshort", flage2 1 or 0 from
            // enable, and the callback as the object.
            EventBusMessage message=new EventBusMessage();
            message.flag1="screenshort";
            message.setObject(jsCallbackMethodName);
            if(enable){
                message.flage2=1;
            }else{
                message.flage2=0;
            }
            EventBus.getDefault().post(message);
        }else{
            CommonUtils.showToast(context,"您没开启此功能");
        }
    }

    /**
     * 控制手机震动
     */
    @JavascriptInterface
    public void vibrator(){
        // No feature flag or argument; the subscriber for "vibrator" does the work.
        EventBusMessage message=new EventBusMessage();
        message.flag1="vibrator";
        EventBus.getDefault().post(message);
    }

    /**
     * 控制页面音频后台播放
     * @param flag 1：允许后台  0：禁止后台
     */
    @JavascriptInterface
    public void audioBackstage(String flag) {
        // Only exactly "1" enables background audio, and any other non-empty value disables it.
        if(AppConfig.getInstance(context).audioBackstageEnabled){
            if(TextUtils.isEmpty(flag))
                return;
           AppConfig.getInstance(context).backgroundAudioEnabled=flag.equals("1");
        }else{
            CommonUtils.showToast(context,"您没有开启此功能");
        }
    }

    /**
     * 控制抽屉菜单边缘滑动模式
     * @param mode
     */
    @JavascriptInterface
    public void controlSlide(String mode) {
        // No feature flag; the mode is stored in AppConfig first and then applied by the delegate
        // on the calling thread.
        if(TextUtils.isEmpty(mode))
            return;
        AppConfig.getInstance(context).drawerSlideMode=mode;
        jsCallback.onSetDrawerLayout(mode);
    }

    /**
     * 控制顶部标题栏隐藏和显示
     * @param s 1：隐藏 0：显示
     */
    @JavascriptInterface
    public void controlNavBarHide(String s){
        // Only stores whether the bar hides on scroll, for "1" or "0" only; other values leave it
        // unchanged, and nothing on screen changes here.
        if(AppConfig.getInstance(context).navigateLayoutEnabled){
            if(s.equals("1")){
                AppConfig.getInstance(context).navHideOnScroll=true;
            }else if(s.equals("0")){
                AppConfig.getInstance(context).navHideOnScroll=false;
            }
        }
    }

    /**
     * 底部菜单栏隐藏和显示
     * @param s 1：隐藏  0：显示
     */
    @JavascriptInterface
    public void controlTabBarHide(String s){
        // Same as controlNavBarHide, for the tab bar, gated by bottomTabEnabled.
        if(AppConfig.getInstance(context).bottomTabEnabled){
            if(s.equals("1")){
                AppConfig.getInstance(context).tabHideOnScroll=true;
            }else if(s.equals("0")){
                AppConfig.getInstance(context).tabHideOnScroll=false;
            }
        }
    }

    /**
     * 获取华为push token
     * @param callbackName
     */
    @JavascriptInterface
    public void getToken(String callbackName){
        // Acts only when push is enabled with pushType "3" and a callback is given; the name goes
        // into AppConfig.pendingCallbackName, the same field the share methods use, so each
        // overwrites the other.
        if(AppConfig.getInstance(context).pushEnabled) {
            if ("3".equals(AppConfig.getInstance(context).pushType)){
                if(!TextUtils.isEmpty(callbackName)){
                    AppConfig.pendingCallbackName=callbackName;
                    PushComponent.hwGetToken();
                }
            }
        }

    }

    /**
     * 调用打开微信小程序
     * @param id  小程序原始id
     * @param path  路径
     * @param type 小程序版本(0-3)
     * @param callbackName 回调的js方法
     */
    @JavascriptInterface
    public void openXCX(String id,String path,String type,String callbackName) {
        if(!AppConfig.getInstance(context).miniProgramEnabled){
            Toast.makeText(context,"您没有开启小程序功能!",Toast.LENGTH_SHORT).show();
            return;
        }
        // Argument checks run inside the posted runnable, and invalid input returns silently.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(TextUtils.isEmpty(id)||TextUtils.isEmpty(type)||TextUtils.isEmpty(callbackName)){
                        return;
                    }
                    // The type must be all digits and then between 0 and 3: "2" passes, "-1" fails
                    // the pattern, "7" fails the range, and an overlong digit string makes
                    // parseInt throw into the NumberFormatException catch.
                    if(!Pattern.matches("^\\d+$",type)){
                        return;
                    }
                    int appType=Integer.parseInt(type);
                    if (appType<0||appType>3){
                        return;
                    }


                    // The flag is checked again on the main thread before a fresh WechatComponent
                    // opens the target; path may be empty.
                    if(AppConfig.getInstance(context).miniProgramEnabled) {
                        String innerwxId = context.getResources().getString(R.string.WX_APP_ID);
                        String innerwxSecret = context.getResources().getString(R.string.WX_AppSecret);
                        WechatComponent wechatComponent = new WechatComponent(context, innerwxId, innerwxSecret);
                        wechatComponent.openXCX(id,path,appType,callbackName);
                    }else{
                        Toast.makeText(context,"您未开启小程序功能",Toast.LENGTH_SHORT).show();
                    }
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }catch (Resources.NotFoundException ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取步数
     */
    @JavascriptInterface
    public void getStepNum(String callbackName){
        // Replies only if counting was already started through openStep; otherwise a toast is
        // shown and the callback never fires.
        if(AppConfig.getInstance(context).stepEnabled&&SportStepCommponent.getStepInstance().isOpenStport()){
            jsCallback.onStepNum(callbackName);
        }else{
            CommonUtils.showToast(context,"您没开启计步功能");
        }
    }

    /**
     * 打开计步
     */
    @JavascriptInterface
    public void openStep(){
        // Opens the counter only when it is not already running, so repeated calls do not restart
        // it.
        if(AppConfig.getInstance(context).stepEnabled){
            if(!SportStepCommponent.getStepInstance().isOpenStport()){
                SportStepCommponent.getStepInstance().openStep(context);
            }
        }else{
            CommonUtils.showToast(context,"您没开启计步功能");
        }
    }

    /**
     * 关闭计步功能
     */
    @JavascriptInterface
    public void closeStep(){
        if(AppConfig.getInstance(context).stepEnabled){
            // stopStep is called whether or not counting is running.
            SportStepCommponent.getStepInstance().stopStep(context);
        }else{
            CommonUtils.showToast(context,"您没开启计步功能");
        }
    }

    /**
     * 创建多窗口模式
     * @param url
     */
    @JavascriptInterface
    public void createWindows(String url){
        // Gated by multiWindowEnabled; the URL travels unchecked as the object of a "new_fragment"
        // message.
        if(!AppConfig.getInstance(context).multiWindowEnabled){
            CommonUtils.showToast(context,"请开启多窗口API控制!");
            return;
        }
        EventBusMessage message=EventBusMessage.Factory.factory("new_fragment");
        message.setObject(url);
        EventBus.getDefault().post(message);
    }

    /**
     * 判断是否打开消息通知
     * @param callbackName
     */
    @JavascriptInterface
    public void isOpenNotice(String callbackName){
        // Gated by pushEnabled; replies "1" when notifications are enabled for the app, otherwise
        // "0".
        if(!AppConfig.getInstance(context).pushEnabled){
            CommonUtils.showToast(context,"您没有开通此功能！");
            return;
        }
        String flag="0";
        if(NotificationUtils.isNotificationEnabled(context)){
            flag="1";
        }else{
            flag="0";
        }
        String script=JavaScriptUtils.geneciCallbackFunction(callbackName,flag);
        JavaScriptUtils.postJsInWebView(context,webview,script);
    }

    /**
     * 关闭多窗口顶层webview
     */
    @JavascriptInterface
    public void closeTopWindow(){
        // Runs on the main thread because closing the top window changes views; the context must
        // be a MainActivity.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                WebViewUtils.closeTopWindow((MainActivity) context);
            }
        });
    }

    /**
     * 关闭多窗口顶层webview并刷新
     */
    @JavascriptInterface
    public void closeTopWindowRefresh(){
        // Same as closeTopWindow, through WebViewUtils.closeTopWindowRefresh.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                WebViewUtils.closeTopWindowRefresh((MainActivity) context);
            }
        });
    }

    /**
     * 判断app是否从新安装或者覆盖安装之后的第一次打开
     * 返回：1：是 0：不是
     * @param callbackName
     */
    @JavascriptInterface
    public void isFirstInstall(String callbackName){
        String flag="";
        // Replies "0" only when the "FirstInstall" preference is non-empty and not "1"; a missing
        // value or "1" gives "1". For example, a stored "0" gives "0".
        if(!TextUtils.isEmpty((String) SpUtils.get(context,"FirstInstall",""))&&
                !"1".equals((String) SpUtils.get(context,"FirstInstall",""))){
            flag="0";
        }else{
            flag="1";
        }
        String script=JavaScriptUtils.geneciCallbackFunction(callbackName,flag);
        JavaScriptUtils.postJsInWebView(context,webview,script);
    }

    /**
     * 设置状态栏文字颜色
     * @param start 0/1
     */
    @JavascriptInterface
    public void stateBarTextColor(final String start){
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Any value other than "0" turns on light status-bar mode; "0" turns it off.
                if(!start.equals("0")){
                    CommonUtils.setLightStatusBar(context.getWindow(),true);
                }else{
                    CommonUtils.setLightStatusBar(context.getWindow(),false);
                }
            }
        });

    }

    /**
     * js端请求权限
     * @param type
     */
    @JavascriptInterface
    public void setJsPermission(String type){
        // Maps page names to manifest permissions; "LOCATION" asks only for fine location, unknown
        // names are ignored, and the page never gets a reply.
        switch (type){
            case "RECORD_AUDIO"://录音
                setPermission("android.permission.RECORD_AUDIO");
                break;
            case "CAMERA":
                setPermission("android.permission.CAMERA");
                break;
            case "LOCATION":
                setPermission("android.permission.ACCESS_FINE_LOCATION");
                break;
            case "WRITE_EXTERNAL_STORAGE":
                setPermission("android.permission.WRITE_EXTERNAL_STORAGE");
                break;
            case "READ_EXTERNAL_STORAGE":
                setPermission("android.permission.READ_EXTERNAL_STORAGE");
                break;
            case "READ_CONTACTS":
                setPermission("android.permission.READ_CONTACTS");
                break;
            case "WRITE_CONTACTS":
                setPermission("android.permission.WRITE_CONTACTS");
                break;
            case "PHONE":
                setPermission("android.permission.READ_PHONE_STATE");
                break;
            default:
                break;
        }

    }

    private void setPermission(String permission){
        // Asks only for permissions not yet granted, always with request code 1, so the result
        // reaches MainActivity with no page callback attached.
        if(ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((MainActivity)context, new String[]{permission}, 1);
        }
    }

    /**
     * 下载blob数据
     * @param url blob路径
     */
    @JavascriptInterface
    public void getBase64FromBlobData(String url){
        // Reuses the "download_file" message with type "3", an empty callback and selectOpen "0",
        // wrapping the single URL as JSON array text, e.g. ["blob:x"].
        EventBusMessage message=EventBusMessage.Factory.factory("download_file");
        Map<String,String> map=new HashMap<>();
        map.put("data","[\""+url+"\"]");
        map.put("callback","");
        map.put("type","3");
        map.put("selectOpen","0");
        message.setMapData(map);
        EventBus.getDefault().post(message);
    }


    /**
     * 控制js跳转app功能
     * @param flag
     */
    @JavascriptInterface
    public void ControlOpenApp(String flag){
        // openAppBlocked overrides the page; otherwise "1" or "0" sets allowIntentApp, and other
        // values leave it unchanged.
        if (AppConfig.getInstance(context).openAppBlocked){
            return;
        }
        if (flag.equals("1")){
            AppConfig.getInstance(context).allowIntentApp=true;
        }else if (flag.equals("0")){
            AppConfig.getInstance(context).allowIntentApp=false;
        }
    }


    /**
     * 设置NavigationBar颜色
     * <p>仅仅适用于安卓5.0及以上版本</p>
     * @param color
     */
    @JavascriptInterface
    public void setNavigationBarColor(String color){
        // The color is validated by isValidColor before Color.parseColor; setNavigationBarColor
        // exists only from API 21, hence the version check, and the call runs on the main thread.
        if(!CommonUtils.isValidColor(color)){
            return;
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    context.getWindow().setNavigationBarColor(Color.parseColor(color));
                }
            });
        }
    }

    /**
     * 开启加速度传感器
     * @retuurn String callbackName (返回的是data)
     */
    @JavascriptInterface
    public void StartAccelerate(String callbackName){
        // The callback name rides along so the sensor subscriber can stream readings to the page.
        EventBusMessage message=EventBusMessage.Factory.factory("startAccelerate");
        message.setObject(callbackName);
        EventBus.getDefault().post(message);
    }

    /**
     * 停止加速度传感器
     */
    @JavascriptInterface
    public void StopAccelerate(){
        // Posts the stop message for the accelerometer subscriber; no callback is involved.
        EventBusMessage message=EventBusMessage.Factory.factory("stopAccelerate");
        EventBus.getDefault().post(message);
    }

    /**
     * 开启陀螺仪
     * @retuurn String callbackName (返回的是data)
     */
    @JavascriptInterface
    public void StartGyro(String callbackName){
        // Gyroscope counterpart of StartAccelerate, carrying the callback name.
        EventBusMessage message=EventBusMessage.Factory.factory("startGyro");
        message.setObject(callbackName);
        EventBus.getDefault().post(message);
    }

    /**
     * 停止陀螺仪
     */
    @JavascriptInterface
    public void StopGyro(){
        // Gyroscope counterpart of StopAccelerate.
        EventBusMessage message=EventBusMessage.Factory.factory("stopGyro");
        EventBus.getDefault().post(message);
    }

    /**
     * 系统分享文字
     * @param content
     */
    @JavascriptInterface
    public void systemShareTxt(String content){
        // No feature flag; empty text only shows a toast.
        if (!TextUtils.isEmpty(content)){
            ShareHelper.shareText(context,content);
        }else{
            CommonUtils.showToast(context,"分享的内容不能为空!");
        }
    }

    /**
     * 系统分享图片
     * @param url
     */
    @JavascriptInterface
    public void systemShareImg(String url){
        if (!TextUtils.isEmpty(url)){
            // Downloads to the same fixed "shareImae.png" as shareImageByPlatform, then hands the
            // path to the system share sheet on the main thread.
            ImageDownloader.downloadImage(true, url, AppConfig.downloadDirPath, "shareImae.png", new ImageDownloader.DownloadCallback() {
                @Override
                public void getDownPath(final String path) {
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(path)) {
                                CommonUtils.showToast(context, "图片地址有误，请重新尝试！");
                                return;
                            }
                            ShareHelper.shareImage(context,path);
                        }
                    });
                }

                @Override
                public void onDownPath(List<String> filesPath) {

                }
            });
        }else{
            CommonUtils.showToast(context,"分享的内容不能为空!");
        }
    }

    /**
     * 系统分享多图片
     * @param urls
     */
    @JavascriptInterface
    public void systemShareImgs(String[] urls){
        // No share flag is checked, unlike shareMultiImageToSome, and empty input shows a toast
        // instead of returning silently.
        if(urls==null||urls.length<1){
            CommonUtils.showToast(context,"分享的内容不能为空!");
            return;
        }
        ImageDownloader.downloadImages(urls, AppConfig.downloadDirPath, new ImageDownloader.DownloadCallback() {
            @Override
            public void getDownPath(String filepath) {
                LogUtils.debug(filepath);
            }

            @Override
            public void onDownPath(final List<String> filesPath) {
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        if (filesPath.isEmpty()){
                            CommonUtils.showToast(context,"图片下载失败");
                            return;
                        }
                        ShareHelper.shareImages(context,null,filesPath);
                    }
                });
            }
        });
    }

    /**
     * AI识别
     * @param jsonData
     * @param callbackName
     */
    @JavascriptInterface
    public void jsAIRecognition(String jsonData,String callbackName){
        // The JSON is not checked here; it is passed with the callback to
        // BaiduAIComponent.setAIdata.
        if (AppConfig.getInstance(context).baiduOcrEnabled){
            BaiduAIComponent.setAIdata(context,jsonData,callbackName);
        }else{
            CommonUtils.showToast(context,"请先开启AI文字识别功能！");
        }
    }

    /**
     * 语音识别
     * @param callbackName
     */
    @JavascriptInterface
    public void jsAISpeechRecog(String callbackName){
        if (AppConfig.getInstance(context).speechRecogEnabled) {
            // Without the microphone permission, the callback is parked in
            // AppConfig.speechRecogCallback and the request uses PERMISSION_10132; the activity's
            // handling of that code continues the flow.
            if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO")
                    != PackageManager.PERMISSION_GRANTED) {
                AppConfig.speechRecogCallback = callbackName;
                ActivityCompat.requestPermissions((MainActivity)context, new String[]{"android.permission.RECORD_AUDIO"}, AppConfig.PERMISSION_10132);
            }else{
                // With permission, a new SpeechRecogComponent starts on the main thread for each
                // call.
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        SpeechRecogComponent speechRecogComponent=new SpeechRecogComponent();
                        speechRecogComponent.startSpeechRecog(context,callbackName);
                    }
                });
            }
        }else{
            CommonUtils.showToast(context,"您没有开启语音识别功能");
        }

    }

    /**
     * Toggles only the light-navigation-bar bit and keeps the other visibility flags: "0" sets it,
     * giving dark buttons, "1" clears it, and other values change nothing.
     */
    @JavascriptInterface
    public void setNavigationBarButtonColor(final String flag){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    int systemUiVisibility = context.getWindow().getDecorView().getSystemUiVisibility();
                    // 0x10：浅色导航栏标志
                    if(flag.equals("0")) {
                        context.getWindow().getDecorView().setSystemUiVisibility
                                (systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);//黑色
                    }else if (flag.equals("1")){
                        context.getWindow().getDecorView().setSystemUiVisibility
                                (systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);//白色
                    }
                }
            });
        }
    }

    /**
     * 打开隐私协议
     */
    @JavascriptInterface
    public void openPrivacyStatement(){
        // Gated by privacyEnabled; the title and text come from string resources and the dialog is
        // shown on the main thread.
        if(AppConfig.getInstance(context).privacyEnabled){
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    new ConfirmDialog(context,null,null,null).showStatement(context.getResources().getString(R.string.privacy_statement_title),
                            context.getResources().getString(R.string.privacy_statement_content));
                }
            });
        }else{
            CommonUtils.showToast(context,"您没有开启隐私声明功能");
        }
    }

    @JavascriptInterface
    public void test(){

    }
}
