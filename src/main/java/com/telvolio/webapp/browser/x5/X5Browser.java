/*
 * Provides a Tencent X5 WebView that every constructor configures through initBrowser. initBrowser
 * sets up scripting, zoom, storage, caching and the user agent, then installs X5BrowserClient,
 * X5BrowserChromeClient and a download listener. loadUrl records the original URL that the clients
 * compare against, while loadBaseUrl loads without recording it. Touch dispatch reports vertical
 * drag distance to a WebTouchLisetner and, when the swipeBack setting is "1", turns horizontal
 * swipes into back or forward navigation. Script objects are exposed through setBridge and
 * setJsToNavite, and postJs runs script on the main thread.
 */
package com.telvolio.webapp.browser.x5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.ActivityResult;
import com.telvolio.webapp.browser.Bridge;
import com.telvolio.webapp.browser.WebJsToNative;
import com.telvolio.webapp.browser.download.X5DownloadListener;
import com.telvolio.webapp.browser.listeners.WebJsToNativeCallback;
import com.telvolio.webapp.browser.listeners.WebTouchLisetner;
import com.telvolio.webapp.browser.listeners.WebViewJavaScripteCallback;
import com.telvolio.webapp.browser.listeners.X5BrowserClientListener;
import com.telvolio.webapp.browser.listeners.X5ChromeClientListener;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.utils.CommonUtils;
import com.telvolio.webapp.utils.MainThreadHandler;
import com.telvolio.webapp.utils.ResUtils;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5Browser extends WebView {

    /**
     * Created during field initialisation, before any constructor body runs.
     */
    public final ActivityResult activityResult = new ActivityResult(getContext());

    public X5BrowserClient x5BrowserClient;
    public X5BrowserChromeClient x5BrowserChromeClient;

    /**
     * Still null when initBrowser builds the chrome client; setVideoFullView supplies the real
     * view later.
     */
    private FrameLayout mVideo_fullView;
    private WebTouchLisetner webTouchLisetner;

    //Y轴滑动起点
    float startYY;
    /**
     * Read and written only by the swipe listener set in dispatchTouchEvent.
     */
    private int startX, startY;//触摸起点X轴坐标，Y轴坐标

    /**
     * Updated only by loadUrl; loadBaseUrl leaves it alone.
     */
    private String mOriginalUrl;

    public MainApplication application = null;

    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadCallback;
    /**
     * Latest vertical scroll offset, updated in onScrollChanged.
     */
    public int top;
    public Context context;

    public X5Browser(Context context) {
        super(context);
        this.context = context;
        initBrowser(context, null);
    }

    public X5Browser(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initBrowser(context, attrs);

    }

    public X5Browser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initBrowser(context, attrs);
    }

    public X5Browser(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        this.context = context;
        initBrowser(context, attrs);

    }

    /**
     * 获取原始url
     */
    public String getmOriginalUrl() {
        return mOriginalUrl;
    }

    /**
     * 设置原始url
     */
    public void setmOriginalUrl(String mOriginalUrl) {
        this.mOriginalUrl = mOriginalUrl;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rebuilds the height spec with the same size and mode, so measuring behaves as if the
        // spec were passed through unchanged.
        int expandSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        System.currentTimeMillis();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        this.top = t;
    }

    /**
     * 重写 loadUrl
     */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        // Empty URLs and URLs containing "hideDiv()" do not replace the original URL. Scripts sent
        // through postJs before KitKat pass through here too and can replace it.
        if (!TextUtils.isEmpty(url) && !url.contains("hideDiv()"))
            this.mOriginalUrl = url;
    }

    /**
     * 直接加载url，不记录原始url
     */
    public void loadBaseUrl(String url) {
        // Skips recording, so injected scripts do not change the URL compared by the clients.
        super.loadUrl(url);
    }

    /**
     * init webView
     *
     * @param context:上下文
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initBrowser(Context context, AttributeSet attrs) {
        // The application context must be a MainApplication or this cast throws.
        application = (MainApplication) context.getApplicationContext();
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);

        // API 17 and above: media may autoplay without a user gesture.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        // Below API 18, removes the script interfaces the platform registers on its own.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop, CookieSyncManager must exist before cookies are synced.
            CookieSyncManager.createInstance(context);
        }
        // Chooses cache mode from the current network type; callers can rerun it later to switch
        // modes.
        cacheControl(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        // 1024 * 1024 * 20 = 20,971,520 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 20);//缓存最多可以有20M
        webSettings.setGeolocationDatabasePath(getContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationEnabled(true);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        //优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // Before KitKat, images wait until loading is turned back on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 不允许混合内容（never allow）
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //模拟用户UA
        String userAgent = webSettings.getUserAgentString();
        // The base agent drops every "MQQBrowser" token and gains " bsl/1.0". Type "1" then
        // appends " MicroMessenger/5.0.1". Type "2" appends the configured custom agent, or the
        // "CustomUA" resource if the config is empty. If both are empty the base agent stays.
        userAgent = userAgent.replace("MQQBrowser", "");
        userAgent = userAgent + " bsl/1.0";
        webSettings.setUserAgent(userAgent);

        //模拟微信浏览器的UA
        if (AppConfig.getInstance(context).userAgentType.equals("1")) {
            String customUA = userAgent + " MicroMessenger/5.0.1";
            webSettings.setUserAgentString(customUA);
            //模拟自定义用户UA
        } else if (AppConfig.getInstance(context).userAgentType.equals("2")) {
            String customUA = AppConfig.getInstance(context).customUserAgent;
            if (TextUtils.isEmpty(customUA)) customUA = ResUtils.getString(context, "CustomUA");
            if (!TextUtils.isEmpty(customUA)) {
                webSettings.setUserAgentString(userAgent + " " + customUA);
            }
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Both clients get this browser, so they can read mOriginalUrl and call back into it.
        x5BrowserClient = new X5BrowserClient(this);
        setWebViewClient(x5BrowserClient);
        x5BrowserChromeClient = new X5BrowserChromeClient(this, mVideo_fullView);
        setWebChromeClient(x5BrowserChromeClient);
        setDownloadListener(new X5DownloadListener(context));
    }


    /**
     * 设置js接口
     */
    @SuppressLint("JavascriptInterface")
    public void setBridge(Activity mActivity, WebViewJavaScripteCallback webJavaScripteCallback) {
        // Page scripts reach this bridge as window.local_telvolio_obj.
        addJavascriptInterface(
                new Bridge(mActivity, this, webJavaScripteCallback),
                "local_telvolio_obj");
    }

    /**
     * 设置 webToNavite js接口
     */
    @SuppressLint("JavascriptInterface")
    public void setJsToNavite(Activity mActivity, WebJsToNativeCallback webJsToNativeCallback) {
        // Page scripts reach this object as window.webToNavite.
        addJavascriptInterface(new WebJsToNative(webJsToNativeCallback), "webToNavite");
    }

    // JS 回调返回
    public boolean isQRCodeJSCallbakc;


    //返回键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the page history first. Outside MainActivity the key is consumed; in
        // MainActivity it is also passed to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
            goBack();
            if (!(context instanceof MainActivity)) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Also passed to the chrome client, which received null during initBrowser.
     */
    public void setVideoFullView(FrameLayout view) {
        mVideo_fullView = view;
        x5BrowserChromeClient.setVideoFullView(view);
    }

    /**
     * Any exception is caught and printed, for example when getExternalCacheDir returns null. It
     * then skips the rest, including the CommonUtils cleanup.
     */
    public static void clearCacheFolder(Context context, int numDays) {
        try {

            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");

            context.getExternalCacheDir().delete();
            CommonUtils.clearCacheFolder(context, numDays);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否开启缓存
     */
    public void cacheControl(boolean on) {
        WebSettings webSettings = getSettings();
        if (on) {
            // A network type other than 0 uses LOAD_DEFAULT and 0 uses LOAD_CACHE_ONLY;
            // cacheControl(false) always bypasses the cache.
            if (CommonUtils.getNetworkType(getContext()) != 0) {
                // default
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                // offline
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }
        } else {
            // no cache
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // Applied in both modes, so file, app-cache and database access stay on whatever mode is
        // chosen.
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
    }


    int mPointerId;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // diff is current Y minus down Y: down at 300 and move to 420 gives 120. CANCEL sends the
        // same value with true.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startYY = ev.getY();
                mPointerId = ev.getPointerId(0);// 唯一标识的触点的ID
                break;
            case MotionEvent.ACTION_CANCEL: {
                float endY = ev.getY();
                float diff = (endY - startYY);
                if (null != webTouchLisetner) {
                    webTouchLisetner.onTouchMoveWithCancel(diff, true);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float endY = ev.getY();
                float diff = (endY - startYY);
                if (null != webTouchLisetner) {
                    webTouchLisetner.onTouchMoveWithCancel(diff, false);
                }
            }
            break;
            default:
                break;
        }

        // A fresh listener replaces the last one on every dispatched event. It keeps start
        // coordinates in fields across events and returns false, so touches still reach the page.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!AppConfig.getInstance(context).swipeBack.equals("1"))
                    return false;

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        startX = (int) event.getX();
                        startY = (int) event.getY();

                        break;


                    case MotionEvent.ACTION_UP:
                        // 终点的X坐标
                        int endX = (int) event.getX();
                        int endY = (int) event.getY();

                        // A right swipe goes back and a left swipe goes forward. Start (100, 200)
                        // to end (400, 260) gives dx 300 and dy 60; since 300 > 60, it goes back
                        // if swipeMinDistance is below 300.
                        if (endX > startX && canGoBack()) {
                            if (endX - startX > Math.abs(startY - endY) && endX - startX > AppConfig.getInstance(context).swipeMinDistance) {
                                goBack();
                            }
                        } else if (endX < startX && canGoForward()) {
                            if ((startX - endX > Math.abs(startY - endY)) && (startX - endX > AppConfig.getInstance(context).swipeMinDistance)) {
                                goForward();
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });// 实现左右滑动监听器

        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }


    public void setWebTouchLisetner(WebTouchLisetner webTouchLisetner) {
        this.webTouchLisetner = webTouchLisetner;

    }


    /**
     * 设置页面加载状态的监听
     **/
    public void setBrowserLisetner(X5BrowserClientListener listener) {
        // Ignored if initBrowser has not yet created the client.
        if (null != x5BrowserClient)
            x5BrowserClient.setX5BrowserClientListener(listener);
    }


    /**
     * 设置title 和 进度条的监听
     **/
    public void setBrowserChromeClientListener(X5ChromeClientListener listener) {
        // Both clients get the same listener, but only once the chrome client exists.
        if (null != x5BrowserChromeClient) {
            x5BrowserChromeClient.setX5ChromeClientListener(listener);
            x5BrowserClient.setX5ChromeClientListener(listener);
        }
    }

    public X5BrowserChromeClient getX5BrowserChromeClient() {
        return x5BrowserChromeClient;
    }

    /**
     * 执行js
     */
    public void postJs(final String js) {
        // Posted to the main thread. KitKat and later use evaluateJavascript with no result
        // callback; earlier versions load a javascript URL through loadUrl.
        MainThreadHandler.getInstance().post(new Runnable() {

            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript(js, null);
                } else {
                    loadUrl(js);
                }
            }
        });
    }

}
