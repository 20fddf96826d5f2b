/*
 * Adapts the X5 WebView callbacks for one X5Browser: it routes navigations, blocks or serves
 * requests from local assets, and forwards page lifecycle events to two optional listeners.
 * onPageStarted sets mIsLoading and onPageFinished clears it, and shouldOverrideUrlLoading reads
 * that flag to decide whether to open a new fragment. After each finished page, script is injected
 * to send the page's charset, and on the browser's original URL its meta description, to a
 * JavaScript bridge object. SSL errors wait on a confirm dialog, and the clearHistory flag makes
 * the next history update wipe the back stack once.
 */
package com.telvolio.webapp.browser.x5;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.telvolio.kioygsf.R;
import com.telvolio.webapp.browser.ADFilterTool;
import com.telvolio.webapp.browser.WebViewUtils;
import com.telvolio.webapp.browser.listeners.X5BrowserClientListener;
import com.telvolio.webapp.browser.listeners.X5ChromeClientListener;
import com.telvolio.webapp.dialog.ConfirmDialog;
import com.telvolio.webapp.utils.CommonUtils;
import com.telvolio.webapp.utils.LogUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The listener fields are null until their setters are called, and every callback checks for null
 * before using them, so both listeners are optional.
 */
public class X5BrowserClient extends WebViewClient {
    ConfirmDialog dialog;
    private final X5Browser mBrowser;
    private final Context mContext;
    /**
     * True from onPageStarted until onPageFinished for the current page; navigations seen while it
     * is true skip the fragment check in shouldOverrideUrlLoading.
     */
    private boolean mIsLoading;
    /**
     * One-shot flag read by doUpdateVisitedHistory: set it to true before a load, and the next
     * history update clears the back stack and resets it to false.
     */
    public boolean clearHistory = false;
    private X5BrowserClientListener x5BrowserClientListener;
    private X5ChromeClientListener x5ChromeClientListener;

    public X5BrowserClient(X5Browser browser) {
        mBrowser = browser;
        mContext = browser.getContext();
    }

    public void setX5BrowserClientListener(X5BrowserClientListener x5BrowserClientListener) {
        this.x5BrowserClientListener = x5BrowserClientListener;
    }

    public void setX5ChromeClientListener(X5ChromeClientListener x5ChromeClientListener) {
        this.x5ChromeClientListener = x5ChromeClientListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // WebViewUtils gets a chance to open the URL in a new X5 fragment only when no load is in
        // progress; when it does so, true stops this WebView from navigating.
        if (!mIsLoading) {
            if (WebViewUtils.createX5FragmentForUrl(mContext, webView, url)) {
                return true;
            }
        }
        // A navigation back to either the browser's stored original URL or the WebView's original
        // URL calls cacheControl(true) on the browser.
        if (url.equals(mBrowser.getmOriginalUrl()) || url.equals(webView.getOriginalUrl())) {
            mBrowser.cacheControl(true);
        } else if (webView.getOriginalUrl() != null && webView.getOriginalUrl().equals(mBrowser.getmOriginalUrl()) && url.equals(webView.getOriginalUrl())) {
            ;
        }
        //  处理特殊链接
        if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("file")) {
            if (com.telvolio.webapp.config.AppConfig.getInstance(mContext).allowIntentApp) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // The intent is started only if some activity resolves it, and true is returned
                // either way, so the WebView never tries to load the scheme itself when intents
                // are allowed.
                if (!(mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null)) {
                    try {
                        LogUtils.log(url);
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
                return true;
            } else {
                // When intents are forbidden, a toast is shown only if the message resource is
                // non-empty, and control falls through to return false, so the WebView loads the
                // URL itself.
                if (!TextUtils.isEmpty(mContext.getString(R.string.forbid_intent_app))) {
                    CommonUtils.showToast(mContext, mContext.getString(R.string.forbid_intent_app));
                }
            }
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The whole URL is lowercased once, and every later match and the call to super use this
        // lowercased form.
        String tempUrl = url.toLowerCase();
        if (com.telvolio.webapp.config.AppConfig.getInstance(mContext).adFilterEnabled) {
            if (ADFilterTool.hasAd(mContext, tempUrl)) {
                // A response with no MIME type, encoding or stream gives the page an empty body in
                // place of a URL that the ad filter flags.
                return new WebResourceResponse(null, null, null);
            }
        }
        if (com.telvolio.webapp.config.AppConfig.getInstance(mContext).localResourceEnabled) {
            // split[1] is the key into AppConfig.pendingUrls, whose values are asset paths; if the
            // split gives one part or fewer, or the map is empty, the request passes to super.
            String[] split = tempUrl.split(CommonUtils.getSplitRegex(tempUrl));
            if (split.length <= 1 || com.telvolio.webapp.config.AppConfig.pendingUrls.size() == 0) {
                return super.shouldInterceptRequest(view, tempUrl);
            }
            // The checks run in a fixed order (image, then .css, .js and .html substrings), and
            // the first one that matches returns. Each sets the matching MIME type with UTF-8 and
            // streams the mapped asset.
            if (com.telvolio.webapp.config.AppConfig.pendingUrls.containsKey(split[1]) && CommonUtils.isImageUrl(tempUrl)) {
                WebResourceResponse image = null;

                try {
                    InputStream open = view.getContext().getAssets().open(com.telvolio.webapp.config.AppConfig.pendingUrls.get(split[1]));
                    image = new WebResourceResponse("image/png", "UTF-8", open);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If the asset cannot be opened, the method returns null, which under the WebView
                // contract leaves the request to load normally.
                return image;
            }
            if (com.telvolio.webapp.config.AppConfig.pendingUrls.containsKey(split[1]) && tempUrl.toLowerCase().contains(".css")) {
                WebResourceResponse css = null;
                try {
                    InputStream open = view.getContext().getAssets().open(com.telvolio.webapp.config.AppConfig.pendingUrls.get(split[1]));
                    css = new WebResourceResponse("text/css", "UTF-8", open);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return css;
            }
            if (com.telvolio.webapp.config.AppConfig.pendingUrls.containsKey(split[1]) && tempUrl.toLowerCase().contains(".js")) {
                WebResourceResponse js = null;
                try {
                    InputStream open = view.getContext().getAssets().open(com.telvolio.webapp.config.AppConfig.pendingUrls.get(split[1]));
                    js = new WebResourceResponse("application/x-javascript", "UTF-8", open);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return js;
            }
            if (com.telvolio.webapp.config.AppConfig.pendingUrls.containsKey(split[1]) && tempUrl.toLowerCase().contains(".html")) {
                WebResourceResponse html = null;
                try {
                    InputStream open = view.getContext().getAssets().open(com.telvolio.webapp.config.AppConfig.pendingUrls.get(split[1]));
                    html = new WebResourceResponse("text/html", "UTF-8", open);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return html;
            }
        }
        // Reached when local resources are disabled, or when the key is not in pendingUrls, or
        // when none of the four type checks match.
        return super.shouldInterceptRequest(view, tempUrl);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        if (null != x5BrowserClientListener) {
            x5BrowserClientListener.pageStartedListener((X5Browser) webView, url, bitmap);
        }
        super.onPageStarted(webView, url, bitmap);
        // The flag is set after the listener and super have run, so pageStartedListener still sees
        // the previous loading state.
        mIsLoading = true;
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Clears the loading flag, which lets the next navigation be checked for a new fragment
        // again.
        if (mIsLoading || url.startsWith("about:")) {
            mIsLoading = false;
        }
        if (null != x5ChromeClientListener) {
            String title = webView.getTitle();
            x5ChromeClientListener.receivedTitleListener((X5Browser) webView, title);
        }
        WebViewUtils.syncX5Cookie();
        // Cookies are synced and third-party cookies are enabled after every page. Image loading
        // is switched back on in case it was turned off before the load.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        if (!webView.getSettings().getLoadsImagesAutomatically()) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }
        if (null != x5BrowserClientListener) {
            x5BrowserClientListener.pageReadyListener((X5Browser) webView, url);
        }
        // The description script runs only on the browser's original URL; the charset script runs
        // on every page. In each pair, the definition is loaded before the call that passes its
        // result to window.local_telvolio_obj.
        if (TextUtils.equals(url, mBrowser.getmOriginalUrl())) {
            ((X5Browser) webView).loadBaseUrl("javascript:function descFunction(){var metas=document.getElementsByTagName('meta');for(var i=0;i<metas.length;i++){if(metas[i].getAttribute('name')=='Description'||metas[i].getAttribute('name')=='description'){return metas[i].getAttribute('content');}}return ''}");
            ((X5Browser) webView).loadBaseUrl("javascript:window.local_telvolio_obj.getDescription(descFunction())");
        }
        ((X5Browser) webView).loadBaseUrl("javascript:function charsetFunction() {var metas=document.getElementsByTagName('meta'); for(var i=0;i<metas.length;i++) { if(metas[i].hasAttribute('charset')){return metas[i].getAttribute('charset');} if(metas[i].hasAttribute('http-equiv')){ return metas[i].getAttribute('content');}}return '';}");
        ((X5Browser) webView).loadBaseUrl("javascript:window.local_telvolio_obj.getCharset(charsetFunction())");
    }

    /**
     * URL-encodes the string as UTF-8, returning an empty string if the charset is unsupported.
     */
    private String fmtString(String url) {
        try {
            url = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            url = "";
        }
        return url;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // The legacy error callback clears the current view before reporting the failing URL and
        // error code to pageErrorListener.
        webView.clearView();
        if (null != x5BrowserClientListener) {
            x5BrowserClientListener.pageErrorListener((X5Browser) webView, failingUrl, errorCode);
        }
    }


    /**
     * The load waits on the user: the first button cancels the request and the second proceeds
     * past the certificate error. The dialog is kept in a field so the click handlers can dismiss
     * it, and a later SSL error replaces it.
     */
    @Override
    public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
        // 由用户在对话框中决定继续或取消
        dialog = new ConfirmDialog(mContext, "网站安全证书来自未知授权中心\n是否继续", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sslErrorHandler.cancel();
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sslErrorHandler.proceed();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
        // The clear runs after super has recorded the new entry, so only the page just reached
        // stays in history.
        if (clearHistory) {
            webView.clearHistory();
            clearHistory = false;
        }
    }

    @Override
    public void onTooManyRedirects(WebView webView, Message cancelMsg, Message continueMsg) {
        // Always continues the redirect chain and never cancels it.
        continueMsg.sendToTarget();
    }
}
