/*
 * A WebView subclass that configures itself at construction for the app's hybrid pages and
 * attaches its own page client, chrome client and download listener. Every constructor stores the
 * context and then runs initBrowser, which also reads AppConfig to build the user agent. Touch
 * dispatch reports vertical drags to an optional WebTouchLisetner. When swipeBack is "1", it also
 * turns mostly horizontal swipes into back or forward navigation. Scripts are run through postJs,
 * and native objects are exposed to pages under fixed names by setBridge and setJsToNavite.
 */
package com.telvolio.webapp.browser.local;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.browser.ActivityResult;
import com.telvolio.webapp.browser.Bridge;
import com.telvolio.webapp.browser.WebJsToNative;
import com.telvolio.webapp.browser.download.LocalDownloadListener;
import com.telvolio.webapp.browser.listeners.LocalBrowserClientListener;
import com.telvolio.webapp.browser.listeners.LocalChromeClientListener;
import com.telvolio.webapp.browser.listeners.WebJsToNativeCallback;
import com.telvolio.webapp.browser.listeners.WebTouchLisetner;
import com.telvolio.webapp.browser.listeners.WebViewJavaScripteCallback;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.utils.MainThreadHandler;
import com.telvolio.webapp.utils.CommonUtils;

public class LocalBrowser extends WebView {
	/**
	 * Latest vertical scroll offset, written by onScrollChanged, so other code can read how far
	 * the page is scrolled.
	 */
	public int top;
	private String mOriginalUrl; // 顶层框架的URL
	public String touchLink;// 记录触摸事件
	private FrameLayout mVideo_fullView;// 视频全屏时的容器
	public boolean isTouchLink;
	/**
	 * Field initializers run after the super constructor returns, so getContext() is already valid
	 * here.
	 */
	public final ActivityResult activityResult = new ActivityResult(getContext());
	public ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> mUploadCallback;
	public Context context;
	public LocalBrowserChromeClient localBrowserChromeClient;
	public LocalBrowserClient localBrowserClient;
	public MainApplication application = null;
	public LocalBrowser(Context context) {

		super(context);
		this.context = context;
		// initBrowser runs last, so settings, clients and the download listener are attached
		// before any caller can load a page.
		initBrowser(context, null);
	}

	public LocalBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initBrowser(context, attrs);
	}



	public LocalBrowser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initBrowser(context, attrs);
	}

	public LocalBrowser(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		this.context = context;
		initBrowser(context, attrs);
	}

	public String getmOriginalUrl() {
		return mOriginalUrl;
	}

	public void setmOriginalUrl(String mOriginalUrl) {
		this.mOriginalUrl = mOriginalUrl;
	}

	/**
	 * 重写此方法用来判断当前滚动的位置
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		this.top = t;
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
		if(!TextUtils.isEmpty(url) && !url.contains("hideDiv()")){
			mOriginalUrl = url;
		}
	}

	/**
	 * Loads without touching mOriginalUrl, for loads that must not replace the remembered URL.
	 */
	public void loadBaseUrl(String url){
		super.loadUrl(url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	public void initBrowser(Context context, AttributeSet attrs) {
		// Requires the application object to be MainApplication; any other Application class makes
		// this cast throw.
		application = (MainApplication) context.getApplicationContext();
		WebSettings webSettings = getSettings();

		webSettings.setJavaScriptEnabled(true);// 允许使用js
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
		webSettings.setSupportMultipleWindows(false);// 设置WebView是否支持多窗口

		webSettings.setSupportZoom(true);// 设置是否支持变焦缩放
		webSettings.setBuiltInZoomControls(true);// 是否启用内置缩放机制
		webSettings.setDisplayZoomControls(false);// 设置是否显示屏幕上的缩放控件
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);// 保存表单数据

		// Remote debugging of page contents is enabled only in debuggable builds on API 19 and up.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
			setWebContentsDebuggingEnabled(true);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setMediaPlaybackRequiresUserGesture(false);
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) { // 低版本系统移除存在漏洞的接口
			removeJavascriptInterface("searchBoxJavaBridge_");
			removeJavascriptInterface("accessibility");
			removeJavascriptInterface("accessibilityTraversal");
		}

		// Before Lollipop the CookieSyncManager singleton has to exist before cookies can sync.
		// From Lollipop on, third-party cookies are accepted for this view instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(context);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
		}

		// Called during init, so the cache mode reflects the network state at the moment of
		// creation.
		cacheControl(true);
		webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
		webSettings.setDomStorageEnabled(true);// 设置开启dom
		// Database and geolocation storage share the same app-private "database" directory.
		webSettings.setDatabasePath(getContext().getDir("database", Context.MODE_PRIVATE).getPath());
		// 1024 * 1024 * 20 = 20,971,520 bytes, a 20 MB app cache limit.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 20);

		webSettings.setGeolocationDatabasePath(getContext().getDir("database", Context.MODE_PRIVATE).getPath());
		webSettings.setGeolocationEnabled(true);// 设置允许定位

		webSettings.setPluginState(WebSettings.PluginState.ON); // 开启插件支持
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 优先处理渲染
																		// 优先级
		webSettings.setLoadWithOverviewMode(true);// 设置加载进来的页面自适应手机屏幕
		webSettings.setUseWideViewPort(true); // 支持viewport
		webSettings.setAllowUniversalAccessFromFileURLs(false);

		// Below KitKat, automatic image loading is left off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片
		} else {
			webSettings.setLoadsImagesAutomatically(false);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On API 21 and up, HTTP resources inside HTTPS pages are blocked.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		// " bsl/1.0" is always appended first. userAgentType "1" adds a fixed extra token, "2"
		// appends customUserAgent only when it is non-empty, and any other value keeps the base
		// string. For example, type "2" with custom "Foo/2" gives "<default> bsl/1.0 Foo/2".
		String userAgent = webSettings.getUserAgentString() + " bsl/1.0";
		webSettings.setUserAgentString(userAgent);
		if(AppConfig.getInstance(context).userAgentType.equals("1")){
			webSettings.setUserAgentString(userAgent + " MicroMessenger/6.2 TBS/043305");
		}else if(AppConfig.getInstance(context).userAgentType.equals("2")){
			String customUA = AppConfig.getInstance(context).customUserAgent;
			if(!TextUtils.isEmpty(customUA)){
				webSettings.setUserAgentString(userAgent + " " + customUA);
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		}

		localBrowserClient = new LocalBrowserClient(this);
		setWebViewClient(localBrowserClient);
		// mVideo_fullView is still null at this point; setVideoFullView passes the real container
		// to the chrome client later.
		localBrowserChromeClient = new LocalBrowserChromeClient(this, mVideo_fullView);
		setWebChromeClient(localBrowserChromeClient);
		setDownloadListener(new LocalDownloadListener(context));
	}
	/**
	 * localBrowserChromeClient is set by initBrowser in every constructor, so this is usable right
	 * after construction.
	 */
	public void setVideoFullViewCallback(LocalBrowserChromeClient.VideoFullScreenCallback videoFullScreenCallback) {
		localBrowserChromeClient.setVideoFullScreenCallback(videoFullScreenCallback);
	}

	@SuppressLint("AddJavascriptInterface")
	public void setBridge(Activity activity, WebViewJavaScripteCallback webViewJavaScripteCallback) {
		Bridge bridge = new Bridge(activity, this, webViewJavaScripteCallback);
		// Pages reach the Bridge as window.local_telvolio_obj. It is available to every page
		// loaded in this view, and later calls with the same name replace the object.
		addJavascriptInterface(bridge, "local_telvolio_obj");
	}

	@SuppressLint("AddJavascriptInterface")
	public void setJsToNavite(Activity activity, WebJsToNativeCallback webJsToNativeCallback) {
		WebJsToNative bridge = new WebJsToNative(webJsToNativeCallback);
		// Exposed to pages as window.webToNavite.
		addJavascriptInterface(bridge, "webToNavite");
	}

	public void setVideoFullView(FrameLayout mVideo_fullView) {
		this.mVideo_fullView = mVideo_fullView;
		localBrowserChromeClient.setVideoFullView(mVideo_fullView);
	}

	private final class JSInterface {

		@JavascriptInterface
		@SuppressLint("JavascriptInterface")
		public void register(String js_name) {
		}
	}

	/**
	 * Deletes the two WebView database files by name, then hands numDays to
	 * CommonUtils.clearCacheFolder. Any exception is printed and swallowed, so callers never see a
	 * failure.
	 */
	public static void clearCacheFolder(Context context, int numDays) {
		try {
			context.deleteDatabase("webview.db");// 删除WebView缓存数据库
			context.deleteDatabase("webviewCache.db");
			CommonUtils.clearCacheFolder(context, numDays);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@SuppressLint("SdCardPath")
	public void cacheControl(boolean cache) {
		WebSettings webSettings = getSettings();
		if (cache) {
			if (CommonUtils.getNetworkType(getContext()) != 0) {
				webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 默认模式
			} else {
				webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);// 只使用缓存
			}
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存：
		}
		webSettings.setAllowFileAccess(true); // 允许访问文件
		webSettings.setAppCacheEnabled(true);// 启用App cache

		webSettings.setDatabaseEnabled(true); // 设置开启数据库形式存储
	}

	/**
	 * mPointerId and startYY are recorded on ACTION_DOWN in dispatchTouchEvent. startX and startY
	 * belong to the swipe listener, and being fields lets the DOWN and UP events share them.
	 */
	int mPointerId;

	float startYY;

	private int startX, startY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:// 手指按下
			this.startYY = ev.getY();
			mPointerId = ev.getPointerId(0);
			break;
		case MotionEvent.ACTION_CANCEL:// 手指移动或取消
		case MotionEvent.ACTION_MOVE:
			float endY = ev.getY();
			// Positive when the finger moved down: a down at y=100 and a move at y=160 give 60.
			float distanceY = endY - startYY;
			ViewConfiguration conf = ViewConfiguration.get(context);
			int mTouchSlop = conf.getScaledTouchSlop();
			// MOVE reports the running distance with cancel=false, and CANCEL reports the last
			// distance with cancel=true.
			if (webTouchLisetner != null && ev.getAction() == MotionEvent.ACTION_MOVE) {
				webTouchLisetner.onTouchMoveWithCancel(distanceY, false);
			} else if (webTouchLisetner != null && ev.getAction() == MotionEvent.ACTION_CANCEL) {
				webTouchLisetner.onTouchMoveWithCancel(distanceY, true);
			}
			break;
		default:
			break;
		}
		// A fresh listener replaces the previous one on every dispatched event. Because onTouch
		// runs inside super.dispatchTouchEvent, the listener set here is the one that sees this
		// event.
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// swipeBack is read on each event, so a config change takes effect without
				// rebuilding the view.
				if(!AppConfig.getInstance(context).swipeBack.equals("1")){
					return false;
				}
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startX = (int) event.getX();
						startY = (int) event.getY();

						break;
					case MotionEvent.ACTION_UP:
						int endX = (int) event.getX();
						int endY = (int) event.getY();
						// Going back needs a rightward move that is longer horizontally than
						// vertically and longer than swipeMinDistance. Example: down at (50,300)
						// and up at (250,340) with a minimum of 100 give dx 200, which beats both
						// dy 40 and 100, so goBack runs if there is history. The else branch
						// mirrors this for a leftward move and goForward.
						if ((endX > startX) && canGoBack()&&((endX - startX)>Math.abs(startY-endY))&&(endX - startX)>AppConfig.getInstance(context).swipeMinDistance) {
							goBack();
						} else if ((endX < startX) && canGoForward()&&((startX - endX)>Math.abs(startY-endY))&&(startX - endX)>AppConfig.getInstance(context).swipeMinDistance) {
							goForward();
						}
						break;
				}
				// Returning false lets the WebView still handle the touch, so scrolling and taps
				// keep working.
				return false;
			}
		});
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		return super.onTouchEvent(ev);
	}


	private WebTouchLisetner webTouchLisetner;

	public void setWebTouchLisetner(WebTouchLisetner webTouchLisetner) {
		this.webTouchLisetner = webTouchLisetner;
	}

	public void setBrowserLisetner(LocalBrowserClientListener localBrowserClientListener) {
		// Does nothing if the client has not been created. Every constructor creates it through
		// initBrowser.
		if (localBrowserClient != null) {
			localBrowserClient.setLocalBrowserClientListener(localBrowserClientListener);
		}
	}
	public void setBrowserChromeClientListener(LocalChromeClientListener localChromeClientListener) {
		if (localBrowserChromeClient != null) {
			localBrowserChromeClient.setLocalChromeClientListener(localChromeClientListener);
			// The page client gets the same chrome listener, though only the chrome client is
			// null-checked.
			localBrowserClient.setLocalChromeClientListener(localChromeClientListener);
		}
	}

	public LocalBrowserChromeClient getLocalBrowserChromeClient() {
		return localBrowserChromeClient;
	}

	public void postJs(final String js){
		// Posting to the main thread lets callers on other threads, such as JavaScript interface
		// methods, use this. On API 19 and up the script runs with no result callback. Older
		// devices go through loadUrl, where js must be a javascript: URL to run.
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
