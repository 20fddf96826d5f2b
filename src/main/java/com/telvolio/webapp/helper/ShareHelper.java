package com.telvolio.webapp.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.telvolio.kioygsf.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.JavaScriptUtils;
import com.telvolio.webapp.component.WeiboComponent;
import com.telvolio.webapp.component.qq.TencentComponent;
import com.telvolio.webapp.component.wx.WechatComponent;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.utils.BrowserActions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享：指定平台(微信/QQ/微博)与系统分享
 */
public class ShareHelper {
    private static ShareHelper instance;
    private final Activity activity;

    private ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public static ShareHelper getInstance(Activity activity) {
        // A new helper replaces the old one whenever the activity changes. Only one is kept.
        if (instance == null || instance.activity != activity) {
            instance = new ShareHelper(activity);
        }
        return instance;
    }

    /**
     * 分享到指定平台，结果(1 成功, 0 失败/取消)回调 callbackName
     *
     * @param type 0 链接, 1 图片(imageUrl 为网络地址或本地路径)
     */
    public void share(SHARE_MEDIA platform, String title, String content, String targetUrl, String imageUrl, int type, String callbackName) {
        // Kept in a static field so answer() finds it when the platform returns. A later share
        // replaces it.
        BrowserActions.shareCallback = callbackName;
        switch (platform) {
            case QQ:
            case QZONE:
                TencentComponent.share(activity, platform, title, content, targetUrl, imageUrl, type);
                break;
            case SINA:
                WeiboComponent.shareSina(activity, imageUrl, title, content, targetUrl, imageUrl, 0, type);
                break;
            // Every platform other than QQ, QZONE and SINA goes to the WeChat component.
            default:
                WechatComponent.factory(activity, activity.getString(R.string.WX_APP_ID), activity.getString(R.string.WX_AppSecret))
                        .share(platform, title, content, targetUrl, imageUrl, type);
                break;
        }
    }

    /**
     * 把分享结果回调给页面
     */
    public void answer(String code) {
        postToPage(activity, BrowserActions.shareCallback, code);
    }

    /**
     * 回调当前页面的 js 方法
     */
    public static void postToPage(Activity activity, String callbackName, String data) {
        // Only MainActivity's web fragment receives answers. An empty callback or any other
        // activity drops them.
        if (TextUtils.isEmpty(callbackName) || !(activity instanceof MainActivity)) {
            return;
        }
        JavaScriptUtils.postJsInWebView(activity, ((MainActivity) activity).getWebFragment().getBrowser(),
                JavaScriptUtils.geneciCallbackFunction(callbackName, data));
    }

    /**
     * 系统分享文字
     */
    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * 系统分享一张本地图片
     */
    public static void shareImage(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The file must lie in a folder the provider is configured for, otherwise FileProvider
        // throws IllegalArgumentException.
        intent.putExtra(Intent.EXTRA_STREAM, uri(activity, path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * 系统分享多张本地图片，text 可为空
     */
    public static void shareImages(Activity activity, String text, List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(uri(activity, path));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Text is added only when it is not empty.
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }

    private static Uri uri(Activity activity, String path) {
        // The authority is the package name plus ".fileprovider" and must match the provider
        // declared in the manifest.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
    }
}
