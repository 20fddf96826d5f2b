/*
 * Serves as the WebViewClient behind a LocalBrowser. It keeps its own stack of visited page URLs
 * for back navigation. It hands links with non-web schemes to other apps, blanks ad requests, and
 * can answer some requests from the app's assets. Page start, finish and error events go to the
 * registered listeners. mIsLoading and mUrls are shared state: onPageStarted and recordUrl rewrite
 * the stack around redirects, and onPageFinished ends the loading phase. After each finished load,
 * scripts run in the page to send its charset, and for the original URL its description, to the
 * page's local_telvolio_obj object.
 */
package com.telvolio.webapp.browser.local;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvolio.kioygsf.R;
import com.telvolio.webapp.browser.ADFilterTool;
import com.telvolio.webapp.browser.WebViewUtils;
import com.telvolio.webapp.browser.listeners.LocalBrowserClientListener;
import com.telvolio.webapp.browser.listeners.LocalChromeClientListener;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.dialog.ConfirmDialog;
import com.telvolio.webapp.utils.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

/**
 * 原生
 */
public class LocalBrowserClient extends WebViewClient {

    /**
     * Browser this client serves; its original URL is compared in shouldOverrideUrlLoading and
     * onPageFinished.
     */
    private final LocalBrowser mBrowser;
    private final Context mContext;

    /**
     * True from onPageStarted until onPageFinished. While true, createFragmentForUrl is skipped,
     * and a new page start counts as a redirect of the page still loading.
     */
    private boolean mIsLoading;
    /**
     * Page URLs in visit order, newest on top; only onPageStarted pushes and only popLastPageUrl
     * removes two at once.
     */
    private final Stack<String> mUrls = new Stack<>();
    /**
     * Top entry taken off the stack when a page starts while another is still loading; recordUrl
     * may push it back.
     */
    private String mUrlBeforeRedirect;
    private LocalBrowserClientListener browserClientListener;
    private LocalChromeClientListener localChromeClientListener;
    /**
     * One-shot flag: the next doUpdateVisitedHistory clears the WebView history and resets it to
     * false.
     */
    public boolean clearHistory = false;

    /**
     * Held in a field so the button handlers created with it can dismiss it.
     */
    ConfirmDialog dialog;

    public LocalBrowserClient(LocalBrowser browser) {
        this.mBrowser = browser;
        this.mContext = mBrowser.getContext();
    }

    public void setLocalBrowserClientListener(LocalBrowserClientListener listener) {
        this.browserClientListener = listener;
    }

    /**
     * LocalChromeClientListener 接口
     */
    public void setLocalChromeClientListener(LocalChromeClientListener listener) {
        this.localChromeClientListener = listener;
    }


    /**
     * Pushes a non-empty URL unless it equals the top entry, ignoring case. For example, [A, B]
     * with B still loading and C starting gives [A, C]. If the URL is empty or equals the new top,
     * the entry saved in mUrlBeforeRedirect is restored instead.
     */
    private void recordUrl(String url) {
        if (TextUtils.isEmpty(url) || url.equalsIgnoreCase(getLastPageUrl())) {
            if (!TextUtils.isEmpty(mUrlBeforeRedirect)) {
                mUrls.push(mUrlBeforeRedirect);
                mUrlBeforeRedirect = null;
            }
        } else {
            mUrls.push(url);
        }
    }

    /**
     * Returns null when the stack is empty, which recordUrl treats as no match.
     */
    private synchronized String getLastPageUrl() {
        return mUrls.size() > 0 ? mUrls.peek() : null;
    }

    /**
     * Drops the current page and returns the one before it: [A, B, C] returns B and leaves [A].
     * Loading B then pushes it again through onPageStarted. With fewer than two entries it returns
     * null and leaves the stack unchanged.
     */
    public String popLastPageUrl() {
        if (mUrls.size() >= 2) {
            mUrls.pop();
            return mUrls.pop();
        }
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Outside a load, WebViewUtils may take over the URL itself; a true result consumes the
        // navigation.
        if (!mIsLoading && WebViewUtils.createFragmentForUrl(mContext, webView, url)) {
            return true;
        }

        // Navigating back to either original URL calls cacheControl(true) on the browser.
        if (url.equals(mBrowser.getmOriginalUrl()) || url.equals(webView.getOriginalUrl())) {
            mBrowser.cacheControl(true);
        } else if (webView.getOriginalUrl() != null && webView.getOriginalUrl().equals(mBrowser.getmOriginalUrl())) {
            if (url.equals(webView.getOriginalUrl())) {
            }
        }

        // The "http" prefix also matches https, so only other non-empty schemes are sent to apps
        // here.
        if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("file")) {
            if (AppConfig.getInstance(mContext).allowIntentApp) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The intent starts only when an activity resolves, but the method returns true
                // either way, so the WebView never tries to load the scheme itself.
                if (mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        return true;
                    }
                }
                return true;
            } else {
                // With app intents turned off, a toast appears only if the resource text is
                // non-empty, and the URL falls through to default handling.
                if (!TextUtils.isEmpty(mContext.getString(R.string.forbid_intent_app))) {
                    CommonUtils.showToast(mContext, mContext.getString(R.string.forbid_intent_app));
                }
            }

        }

        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {

        // Lowercased once, so the ad check, the key lookup and the extension tests all ignore
        // case.
        url = url.toLowerCase();

        if (AppConfig.getInstance(mContext).adFilterEnabled
                && ADFilterTool.hasAd(mContext, url)) {
            // A response with null MIME type, encoding and data blocks the ad request.
            return new WebResourceResponse(null, null, null);
        }
        if (AppConfig.getInstance(mContext).localResourceEnabled) {
            // parts[1] is the key looked up in AppConfig.pendingUrls, whose value is the asset
            // path served in its place.
            String[] parts = url.split(CommonUtils.getSplitRegex(url));
            if (parts.length > 1 && AppConfig.pendingUrls.size() != 0) {
                // Branch order sets the MIME type: image first, then URLs containing ".css", ".js"
                // or ".html"; other matching keys go to the network.
                if (AppConfig.pendingUrls.containsKey(parts[1]) && CommonUtils.isImageUrl(url)) {
                    WebResourceResponse response = null;
                    try {
                        InputStream open = webView.getContext().getAssets().open(AppConfig.pendingUrls.get(parts[1]));
                        response = new WebResourceResponse("image/png", "UTF-8", open);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If the asset cannot be opened this returns null, and per the WebViewClient
                    // contract the WebView then fetches the URL itself.
                    return response;
                } else if (AppConfig.pendingUrls.containsKey(parts[1]) && url.toLowerCase().contains(".css")) {
                    WebResourceResponse response = null;
                    try {
                        InputStream open = webView.getContext().getAssets().open(AppConfig.pendingUrls.get(parts[1]));
                        response = new WebResourceResponse("text/css", "UTF-8", open);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return response;
                } else if (AppConfig.pendingUrls.containsKey(parts[1]) && url.toLowerCase().contains(".js")) {
                    WebResourceResponse response = null;
                    try {
                        InputStream open = webView.getContext().getAssets().open(AppConfig.pendingUrls.get(parts[1]));
                        response = new WebResourceResponse("application/x-javascript", "UTF-8", open);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return response;
                } else if (AppConfig.pendingUrls.containsKey(parts[1]) && url.toLowerCase().contains(".html")) {
                    WebResourceResponse response = null;
                    try {
                        InputStream open = webView.getContext().getAssets().open(AppConfig.pendingUrls.get(parts[1]));
                        response = new WebResourceResponse("text/html", "UTF-8", open);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return response;
                }
            }
        }
        return super.shouldInterceptRequest(webView, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView,
                                                      WebResourceRequest request) {
        // The framework default passes the request URL to the String overload, so ad and asset
        // handling also apply on API 21 and later.
        return super.shouldInterceptRequest(webView, request);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        if (null != browserClientListener) {
            browserClientListener.pageStartedListener((LocalBrowser) webView, url, bitmap);
        }
        super.onPageStarted(webView, url, bitmap);
        super.onPageStarted(webView, url, bitmap);
        // A page starting mid-load is treated as a redirect: the in-progress URL is taken off so
        // the new URL replaces it.
        if (mIsLoading && mUrls.size() > 0) {
            mUrlBeforeRedirect = mUrls.pop();
        }
        recordUrl(url);
        mIsLoading = true;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {

        // Also clears the flag for about: pages.
        if (mIsLoading || url.startsWith("about:")) {
            mIsLoading = false;
        }

        WebViewUtils.syncCookie();

        // Turns image loading back on once the page has finished, in case it was deferred.
        if (!webView.getSettings().getLoadsImagesAutomatically()) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }

        if (null != localChromeClientListener) {
            final String title = webView.getTitle();
            localChromeClientListener.receivedTitleListener((LocalBrowser) webView, title);
        }
        if (null != browserClientListener) {
            browserClientListener.pageReadyListener((LocalBrowser) webView, url);
        }

        // The function must be defined before the second script calls it, so the two loads keep
        // this order.
        if (TextUtils.equals(url, mBrowser.getmOriginalUrl())) {
            //获取页面描述
            ((LocalBrowser) webView).loadBaseUrl("javascript:function descFunction(){"
                    + "var metas=document.getElementsByTagName('meta');"
                    + "for(var i=0;i<metas.length;i++){if(metas[i].getAttribute('name')=='Description'||"
                    + "metas[i].getAttribute('name')=='description'){return metas[i].getAttribute('content');}}"
                    + "return ''}");
            ((LocalBrowser) webView).loadBaseUrl("javascript:window.local_telvolio_obj.getDescription(descFunction())");
        }

        //获取页面Charset
        ((LocalBrowser) webView).loadBaseUrl("javascript:function charsetFunction() "
                + "{var metas=document.getElementsByTagName('meta'); "
                + "for(var i=0;i<metas.length;i++) "
                + "{ "
                + "if(metas[i].hasAttribute('charset'))"
                + "{return metas[i].getAttribute('charset');} "
                + "if(metas[i].hasAttribute('http-equiv')){ return metas[i].getAttribute('content');}"
                + "}return '';}");
        ((LocalBrowser) webView).loadBaseUrl("javascript:window.local_telvolio_obj.getCharset(charsetFunction())");
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Blanks the failed page before the listener is told.
        webView.clearView();

        if (null != browserClientListener) {
            browserClientListener.pageErrorListener((LocalBrowser) webView, failingUrl, errorCode);
        }
    }

    /**
     * The load stays paused until the user presses one button, which calls cancel, or the other,
     * which calls proceed.
     */
    @Override
    public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError sslError) {
        //证书校验失败时由用户确认是否继续加载
        dialog = new ConfirmDialog(mContext, "网站安全证书来自未知授权中心\n是否继续",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.cancel();
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.proceed();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        // Clearing runs after the history update, so the entry just added is removed too.
        super.doUpdateVisitedHistory(webView, url, isReload);

        if (clearHistory) {
            webView.clearHistory();
            clearHistory = false;
        }
    }

    @Override
    public void onTooManyRedirects(WebView webView, Message cancelMsg, Message continueMsg) {
        // Always continues following redirects, however many there are.
        continueMsg.sendToTarget();
    }

}
