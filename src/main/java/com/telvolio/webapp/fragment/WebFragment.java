package com.telvolio.webapp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jsyh.fingerpirnt.FingerprintChecker;
import com.jsyh.fingerpirnt.base.BaseFingerprint;
import com.telvolio.kioygsf.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.JavaScriptUtils;
import com.telvolio.webapp.browser.WebViewUtils;
import com.telvolio.webapp.browser.listeners.LocalBrowserClientListener;
import com.telvolio.webapp.browser.listeners.LocalChromeClientListener;
import com.telvolio.webapp.browser.listeners.WebJsToNativeCallback;
import com.telvolio.webapp.browser.listeners.WebTouchLisetner;
import com.telvolio.webapp.browser.listeners.X5BrowserClientListener;
import com.telvolio.webapp.browser.listeners.X5ChromeClientListener;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.component.PushComponent;
import com.telvolio.webapp.component.QRCodeComponent;
import com.telvolio.webapp.component.SportStepCommponent;
import com.telvolio.webapp.component.WeiboComponent;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.dialog.BrowserListDialog;
import com.telvolio.webapp.dialog.ConfirmDialog;
import com.telvolio.webapp.dialog.UploadChooserDialog;
import com.telvolio.webapp.eventbus.HookLifecycle;
import com.telvolio.webapp.eventbus.WebFragmentHook;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.modes.NavMenuConfig;
import com.telvolio.webapp.modes.ShareItem;
import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.uiconfig.PartItem;
import com.telvolio.webapp.utils.ApkInstallUtils;
import com.telvolio.webapp.utils.BrowserActions;
import com.telvolio.webapp.utils.CommonUtils;
import com.telvolio.webapp.utils.DownloadDirUtils;
import com.telvolio.webapp.utils.ImageDownloader;
import com.telvolio.webapp.utils.LogUtils;
import com.telvolio.webapp.utils.MainThreadHandler;
import com.telvolio.webapp.utils.NavAnimationUtils;
import com.telvolio.webapp.utils.PermissionUtils;
import com.telvolio.webapp.utils.ResUtils;
import com.telvolio.webapp.utils.ScreenshotObserverHelper;
import com.telvolio.webapp.utils.SpUtils;
import com.telvolio.webapp.views.PopupMenuWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.flyco.systembar.SystemBarHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.PickerManager;
import droidninja.filepicker.utils.ImageCaptureManager;
import droidninja.filepicker.utils.Orientation;
import me.yokeyword.swipebackfragment.SwipeBackLayout;

/**
 * Each listener interface it implements routes back into the single active browser; initWebview
 * assigns only the browser field that matches isLocalWebview(), so nearly every browser-touching
 * method branches on that same check before using localBrowser or x5Browser.
 */
public class WebFragment extends BaseWebFragment implements DialogInterface.OnCancelListener
        , View.OnLongClickListener, AdapterView.OnItemClickListener,
        WebJsToNativeCallback, WebTouchLisetner, UploadChooserDialog.UploadChooserListener,
        ContainerFragment.OnBackStackChangedListener, OnTabReselectListener, OnRefreshListener {
    /**
     * Static, so one flag is shared by every WebFragment instance; pageStartedListener clears it
     * and the first progress callback past the threshold (90 for X5Browser, 80 for LocalBrowser)
     * sets it, which makes the script injection run once per load.
     */
    public static boolean webLoadOk;

    public X5Browser x5Browser;
    private LocalBrowser localBrowser;
    /**
     * While true, pageStartedListener never shows the loading dialog; the first ready, error or
     * timeout event clears it, so only later loads can show the dialog.
     */
    private boolean isFirstLoad = true;//第一次加载页面
    private String url;//加载的url
    private ViewStub mErrorStub;//无网络或请求超时页面
    private ProgressBar webProgress;//进度条
    private LinearLayout errorLayout;//无网络或请求超时Layout
    private MainActivity mMainActivity;
    /**
     * When true, initWebview loads this fragment's own url rather than the tab's configured url,
     * and onBackStackChanged skips restyling and reloading; that method resets it to false at its
     * end.
     */
    private boolean newFragment;//如果是Link新开的Fragment

    private SmartRefreshLayout mRefreshLayout;//下拉刷新控件
    private ClassicsHeader header;//下拉刷新头部样式
    /**
     * Starts empty so setNavTitle can fill it; a matched PartItem title is stored here, and while
     * isPart is true setNavTitle leaves a non-empty value alone.
     */
    private String titleText = "";
    private PopupMenuWindow popuWindow;
    private BottomSheetDialog bottomSheetDialog;
    private List<ResolveInfo> browserList;
    private BroadcastActionReceiver broadcastReceiver;
    /**
     * Set in onActivityResult and passed to the chrome client's uploadImage; null marks a batch
     * abandoned because an image failed to compress.
     */
    private Uri[] results;//上传图片结果集
    private ImageCaptureManager imageCaptureManager;
    private WebFragmentHook hook;
    /**
     * Written on the UI thread (start and progress callbacks) and read or incremented by
     * LoadProgressThread, hence volatile; timer counts about one-second ticks since the load
     * started.
     */
    private volatile int timer = 0;
    private volatile int loadProgress = 0;
    private LoadTimeoutHandler mLoadhandler = new LoadTimeoutHandler();
    /**
     * Seconds allowed to reach 70 and 100 percent progress; initView reads them from config,
     * falling back to defautl_time (20) when the config string is empty.
     */
    private int loadingTime_70, loadingTime_100;
    private int defautl_time = 20;
    /**
     * Last progress shown on the inline bar; a value of 100 kept from the previous callback is
     * what triggers the delayed hide.
     */
    private int webProgressPer = 0;
    /**
     * True while the current URL matched a PartItem in setConfig; control() then returns at once
     * and onSetStateBarColor leaves the status-bar strip colour alone, so the page-specific
     * styling stays in place.
     */
    private boolean isPart = false;
    /**
     * 保存长按返回状态下的配置
     */
    private String IS_LONG_REFRESH = "", IS_LONG_BOTTOM = "";
    /**
     * Each IS_LONG_* value is recorded only when its control method runs with router "1"; an empty
     * string means no override, and control() falls back to the app config for that setting.
     */
    private String IS_LONG_NAVIGATE = "", IS_LONG_NAV_ALPHA = "", IS_LONG_TAB_ALPHA = "";
    private String IS_LONG_LEFT_BUTTON_FUNCTION = "", IS_LONG_LEFT_BUTTON_IMG = "";
    private String IS_LONG_RIGHT_BUTTON_FUNCTION = "", IS_LONG_RIGHT_BUTTON_IMG = "";
    private String IS_LONG_NAVBAR_COLOR = "", IS_LONG_TABBAR_COLOR = "";

    /**
     * Progress callbacks call setConfig only when the page URL differs from this value, so style
     * matching runs once per URL change rather than on every progress tick.
     */
    private String rememberUrl = "";//记住最近一次匹配样式的url
    /**
     * Set by pageErrorListener; LocalBrowser's pageReadyListener leaves the error layout showing
     * for the first ready event after an error and only clears this flag there.
     */
    boolean webError = false;//是否是webError
    private ConfirmDialog qrDialog;//二维码对话框


    /**
     * Function codes handed to getFunction when the ivOpenLeft or share button is clicked; they
     * come from config, from PartItem overrides or from controlNavLeftMenu and
     * controlNavRightMenu.
     */
    private String leftBtnFunction;//左侧按钮的功能
    private String rightBtnFunction;//右侧按钮的功能
    public boolean isTab;//是否是主tab
    /**
     * Position in the configured tab bar item list used by initWebview, setTitleText and
     * onTabReselect; it must be a valid position there, and fragments created without a tab_index
     * argument use 0.
     */
    public int index;//tab的索引
    private int rootLayoutId;//根布局id

    /**
     * Only one identification runs at a time: initFingerprint cancels the previous checker before
     * making a new one, and onPause and onDestroy cancel it as well.
     */
    private FingerprintChecker mFingerprintIdentify;


    /**
     * Kept in a field so the positive button's listener can dismiss the same dialog before
     * reloading.
     */
    private ConfirmDialog customDialog = null;//加载失败的dialog


    /**
     * Set by onRefresh and by tab remark "2" loads so pageStartedListener skips the loading
     * dialog; cleared again in pageReadyListener.
     */
    private boolean isPullRefreshAction;//是否在刷新中

    /**
     * The current timeout watcher; a LoadProgressThread loops only while this field still refers
     * to it, so assigning a new thread or null stops the old one at its next check.
     */
    private volatile LoadProgressThread thread;


    /**
     * Public no-argument constructor lets the framework recreate the fragment; all per-instance
     * state arrives through the arguments Bundle read in onCreate.
     */
    public WebFragment() {
    }


    public static WebFragment newInstance() {
        return new WebFragment();
    }


    /**
     * Forwards the View layer type with a null Paint to the active browser; it must run after
     * initWebview has assigned that browser.
     */
    public void setBrowserLayerType(int type) {
        if (CommonUtils.isLocalBrowser(getContext())) {
            localBrowser.setLayerType(type, null);
        } else {
            x5Browser.setLayerType(type, null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, otherwise the cast throws; many methods below reach
        // into its public views and fields through this reference.
        mMainActivity = (MainActivity) context;
    }

    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        // Without arguments the field defaults stay (isFirstLoad true, url null, index 0); with a
        // Bundle that lacks a key, getBoolean gives false, so isFirstLoad then becomes false.
        if (arguments != null) {
            isFirstLoad = arguments.getBoolean("isFirstLoad");
            titleText = arguments.getString("titleText");
            url = arguments.getString("url");
            index = arguments.getInt("tab_index");
            isTab = arguments.getBoolean("is_tab");
            newFragment = arguments.getBoolean("newFragment");
        }
        LogUtils.debug("tag", "onCreate:" + url + " , index=" + index);

        //获取系统音频管理器
        audioManager = (AudioManager) mMainActivity.getSystemService(Context.AUDIO_SERVICE);
        //创建音频焦点
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            // The listener ignores every focus change; it only serves as the key that onPause
            // passes to requestAudioFocus and onResume passes to abandonAudioFocus.
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A fresh hook is made on every view creation; onDestroyView calls its onDestory, and
        // onBackStackChanged registers the fragment with it again when isResit() returns false.
        hook = new WebFragmentHook();
        hook.onCreateFragment(this);


        // The receiver is registered on every onCreateView and unregistered in onDestroyView, so
        // registrations stay paired even when a retained root view is reused.
        broadcastReceiver = new BroadcastActionReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        //设置推送标签回调
        mIntentFilter.addAction(BroadcastActionReceiver.PUSH_TAG_ACTION);

        mIntentFilter.addAction(BroadcastActionReceiver.MI_ACTION);

        mIntentFilter.addAction(BroadcastActionReceiver.LONG_CLICK_IMAGE_ACTION);

        //微博分享登陆回调
        mIntentFilter.addAction(BroadcastActionReceiver.WEIBO_SHARE_CALLBACK_ACTION);
        mIntentFilter.addAction(BroadcastActionReceiver.WEIBO_LOGIN_CALLBACK_ACTION);
        mIntentFilter.addAction(BroadcastActionReceiver.WEIBO_LOGIN_CANCEL_ACTION);

        mIntentFilter.addAction(BroadcastActionReceiver.HW_PUSH_CALLBACK_ACTION);

        // LocalBroadcastManager delivers only broadcasts sent through it inside this process, so
        // the actions above must be sent that way to reach the page.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, mIntentFilter);

        // A retained root view is reused; it first has to leave its old parent, because a View can
        // belong to only one parent and adding it to the new container would fail.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        } else {

            // Picks one of four layouts; for example navFullScreen set, navigateLayoutEnabled true
            // and browserType "1" gives fragment_x5_web_full, while an empty navFullScreen with
            // browserType "0" gives fragment_local_web.
            if (CommonUtils.isStringValid(mAppConfig.navFullScreen) && mAppConfig.navigateLayoutEnabled) {
                if ("1".equals(mAppConfig.browserType)) {
                    rootLayoutId = R.layout.fragment_x5_web_full;
                } else {
                    rootLayoutId = R.layout.fragment_local_web_full;
                }
            } else {
                if ("1".equals(mAppConfig.browserType)) {
                    rootLayoutId = R.layout.fragment_x5_web;
                } else {
                    rootLayoutId = R.layout.fragment_local_web;
                }
            }

            mRootView = inflater.inflate(rootLayoutId, container, false);

            initView(mRootView);
        }


        // Tab fragments return the bare view; others are wrapped in a SwipeBackLayout, and the
        // instanceof check stops a reused, already wrapped root from being wrapped a second time.
        if (isTab) {
            return mRootView;
        } else {
            if (!(mRootView instanceof SwipeBackLayout)) {
                mRootView = this.attachToSwipeBack(mRootView);
                return mRootView;
            } else {
                return mRootView;
            }


        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The loading dialog is dismissed on resume, pause and view destruction so it never stays
        // up over a fragment that is not in front.
        if (loadingView != null) {
            loadingView.dismiss();
        }

        if (isLocalWebview()) {
            if (localBrowser != null) {
                localBrowser.onResume();
            }
        } else {

            if (x5Browser != null) {
                x5Browser.onResume();
            }
        }


        // dynamicLeftNavigation lives on the activity and is shared by all fragments, so a
        // left-button function set by another fragment is adopted here when this one comes back.
        if (!TextUtils.isEmpty(((MainActivity) getActivity()).dynamicLeftNavigation)) {
            leftBtnFunction = ((MainActivity) getActivity()).dynamicLeftNavigation;
        }

        // The null check keeps the screenshot observer to one registration per activity even when
        // several fragments resume.
        if (mMainActivity.startScreenshort && mMainActivity.contentObserver == null) {
            mMainActivity.contentObserver = ScreenshotObserverHelper.register(getActivity());
        }

        // Gives back the transient focus taken in onPause when background audio is not allowed.
        if (audioManager != null && !mAppConfig.backgroundAudioEnabled) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    @Override
    public void onPause() {
        Log.e("tag", "onPause :" + getUrl());

        if (loadingView != null) {
            loadingView.dismiss();
        }

        if (isLocalWebview()) {
            if (localBrowser != null) {
                localBrowser.onPause();
            }
        } else {
            if (x5Browser != null) {
                x5Browser.onPause();

            }
        }

        if (mFingerprintIdentify != null) {
            mFingerprintIdentify.cancelIdentify();
        }

        if (audioManager != null && !mAppConfig.backgroundAudioEnabled) {
            // Requests transient focus until it is granted or ten requests have failed; on a
            // grant, other focus holders are told of a transient loss while this fragment is
            // paused.
            int attempts = 0;
            while (true) {
                //判断是否申请成功
                int focusResult = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    break;
                }
                attempts++;
                //如果循环10次都申请失败就跳出循环
                if (attempts >= 10) {
                    break;
                }
            }
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("tag", "onStop :" + getUrl());

    }

    @Override
    public void onDestroyView() {
        Log.e("tag", "onDestoryView :" + getUrl());
        if (loadingView != null) {
            loadingView.dismiss();
        }

        // Teardown of the hook created in onCreateView, before the receiver is removed and the
        // view destroyed.
        if (hook != null) {
            hook.onDestory();
        }
        // Pairs with the registration in onCreateView; without it each new view would leave
        // another receiver registered.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        super.onDestroyView();
        // Tab fragments keep mRootView after their view is destroyed; detaching it here lets the
        // next onCreateView attach the same view to a new container.
        if (isTab) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Location updates started in initView are stopped only when the fragment itself is
        // destroyed, not when its view is.
        if (hook != null) {
            hook.stopLocation();
        }

        if (mFingerprintIdentify != null) {
            mFingerprintIdentify.cancelIdentify();
        }

        // Only the active browser is destroyed; the other field stays null for the fragment's
        // whole life.
        if (isLocalWebview()) {
            if (localBrowser != null) {
                localBrowser.destroy();
            }
        } else {
            if (x5Browser != null) {
                x5Browser.destroy();
            }
        }


    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Hides the activity title when the config turns titles off; the title view belongs to
        // MainActivity, so the change reaches beyond this fragment.
        if (!mAppConfig.titleVisible) {
            ((MainActivity) getActivity()).title.setVisibility(View.GONE);
        }

    }


    @Override
    protected void initView() {
    }


    @Override
    protected void initView(View view) {
        // Timeout strings are whole seconds; for example loadTimeout70 "30" with an empty
        // loadTimeout100 gives 30 and 20.
        if (TextUtils.isEmpty(mAppConfig.loadTimeout70)) {
            loadingTime_70 = defautl_time;
        } else {
            loadingTime_70 = Integer.parseInt(mAppConfig.loadTimeout70);
        }
        if (TextUtils.isEmpty(mAppConfig.loadTimeout100)) {
            loadingTime_100 = defautl_time;
        } else {
            loadingTime_100 = Integer.parseInt(mAppConfig.loadTimeout100);
        }

        mErrorStub = (ViewStub) view.findViewById(R.id.vsErrorLayout);
        webProgress = (ProgressBar) view.findViewById(R.id.webProgress);

        // Progress values from the browsers are percentages, so a max of 100 maps them straight
        // onto the bar.
        webProgress.setMax(100);
        if (!mAppConfig.progressBarEnabled) {
            webProgress.setVisibility(View.GONE);
        }

        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // With immersive status bar on and no full-screen navigation, the refresh layout is padded
        // down by the status bar height; for a 24px bar that is 24 from Lollipop on and 48 before
        // it.
        if (CommonUtils.isStringValid(mAppConfig.immersiveStatusBar) && !CommonUtils.isStringValid(mAppConfig.navFullScreen)) {//开启全屏沉浸式
            int statusBarHeight = SystemBarHelper.getStatusBarHeight(getContext());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                statusBarHeight = SystemBarHelper.getStatusBarHeight(getContext()) * 2;
            }
            mRefreshLayout.setPadding(mRefreshLayout.getPaddingLeft(), statusBarHeight, mRefreshLayout.getPaddingRight(), mRefreshLayout.getPaddingBottom());
            mRefreshLayout.requestLayout();
        }

        header = (ClassicsHeader) view.findViewById(R.id.header);
        // The refresh header's primary colour is fixed to white; enabling and the listener are set
        // straight after.
        header.setPrimaryColor(Color.WHITE);
        mRefreshLayout.setEnableRefresh(mAppConfig.downRefreshEnabled);//是否开启下拉刷新
        mRefreshLayout.setOnRefreshListener(this);
        initWebview(view);
        // Location starts here only when GPS is enabled and locationMode is not 1.
        if (mAppConfig.gpsEnabled && mAppConfig.locationMode != 1) {
            hook.initLocation();
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {

        }


    }

    /**
     * 根据是否是本地浏览器，加载对应的浏览器
     */
    private void initWebview(View view) {
        // Only the browser matching isLocalWebview() is looked up and configured; the other field
        // stays null.
        if (isLocalWebview()) {
            localBrowser = (LocalBrowser) view.findViewById(R.id.localBrowser);
            // Bridge and JS callbacks point at this fragment, so page calls land in the
            // WebJsToNativeCallback methods below.
            localBrowser.setBridge(getActivity(), this);
            localBrowser.setJsToNavite(getActivity(), this);

            // Returning false lets the browser keep handling every touch itself.
            localBrowser.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            localBrowser.setVerticalScrollBarEnabled(false);

            // Full-screen video is shown in the activity's frameLayout, and MainActivity receives
            // the enter and exit callbacks.
            localBrowser.setVideoFullView((FrameLayout) getActivity().findViewById(R.id.frameLayout));
            localBrowser.setVideoFullViewCallback(mMainActivity);

            // Listeners are attached before loadUrl so the first page start, progress and ready
            // events are seen.
            initLocalBrowserLinstener();

            // Picks the first URL: if the tab item has a url that differs from this.url and has no
            // tag, a plain fragment loads the tab url and a newFragment loads its own; e.g. tab
            // "a/home" with url "a/x" gives "a/home" unless newFragment.
            if (!TextUtils.isEmpty(mAppConfig.navigation.getTabBar().getItems().get(index).getUrl())
                    && !mAppConfig.navigation.getTabBar().getItems().get(index).getUrl().equals(url)
                    && TextUtils.isEmpty(mAppConfig.navigation.getTabBar().getItems().get(index).getTag())) {
                if (!newFragment) {
                    localBrowser.loadUrl(mAppConfig.navigation.getTabBar().getItems().get(index).getUrl());
                } else {
                    localBrowser.loadUrl(url);
                }

            } else {
                localBrowser.loadUrl(url);
            }
        } else {


            // The X5Browser view is made visible here because the layout holds it separately from
            // the error layout.
            x5Browser = (X5Browser) view.findViewById(R.id.browser);
            x5Browser.setVisibility(View.VISIBLE);

            x5Browser.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtils.debug("x5sssssssssssssssssssss");

                    return false;
                }
            });
            x5Browser.setBridge(getActivity(), this);

            x5Browser.setJsToNavite(getActivity(), this);


            // Scroll bars are switched off on the inner view returned by getView rather than on
            // the X5Browser wrapper.
            x5Browser.getView().setVerticalScrollBarEnabled(false);


            x5Browser.setVideoFullView((FrameLayout) getActivity().findViewById(R.id.frameLayout));

            x5BrowserListener();
            if (!TextUtils.isEmpty(mAppConfig.navigation.getTabBar().getItems().get(index).getUrl())
                    && !mAppConfig.navigation.getTabBar().getItems().get(index).getUrl().equals(url) &&
                    TextUtils.isEmpty(mAppConfig.navigation.getTabBar().getItems().get(index).getTag())) {
                if (!newFragment) {
                    x5Browser.loadUrl(mAppConfig.navigation.getTabBar().getItems().get(index).getUrl());
                } else {
                    x5Browser.loadUrl(url);
                }
            } else {
                x5Browser.loadUrl(url);
            }


            // The Bundle keys follow the inline notes; the extension may be missing, so the call
            // is null-checked and any exception is caught and printed without affecting the load.
            if (mAppConfig.videoFullScreen) {
                Bundle data = new Bundle();
                data.putBoolean("standardFullScreen", false);//true标识以标准全屏的方式播放
                data.putBoolean("supportLiteWnd", false);//false：关闭小窗；true：开启小窗；不设置默认true
                data.putInt("DefaultVideoScreen", 2);//1：以页面内开始播放，2：以全屏开始播放；不设置默认：1
                try {
                    if (x5Browser.getX5WebViewExtension() != null) {
                        x5Browser.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 向X5webview添加监听
     */
    private void x5BrowserListener() {
        // Touch moves are reported to onTouchMoveWithCancel, which hides or shows the bars on
        // scroll.
        x5Browser.setWebTouchLisetner(this);
        x5Browser.setBrowserLisetner(new X5BrowserClientListener() {
            @Override
            public void pageBeforeStartListeners(X5Browser webview, String url) {
            }

            @Override
            public void pageStartedListener(X5Browser webview, String url, Bitmap favicon) {

                // Clearing the shared flag lets the progress listener inject scripts again for
                // this new page.
                webLoadOk = false;
                // With no network a toast is shown and any refresh is ended; neither the loading
                // dialog nor the timeout watcher start.
                if (CommonUtils.getNetworkType(context) == 0) {
                    CommonUtils.showToast(context, "暂无网络");
                    mRefreshLayout.finishRefresh(true);
                } else {
                    //首次加载或下拉刷新时不显示loadingDialog
                    if (loadingView != null && !isPullRefreshAction && !TextUtils.isEmpty(mAppConfig.loadingMode)
                            && mAppConfig.loadingMode.equals("1") && !isFirstLoad) {

                        // Reached only with loadingMode "1" on a load that is neither the first
                        // nor a pull refresh; pageReadyListener or pageErrorListener dismiss it.
                        loadingView.show();
                    }

                    // Starts a fresh LoadProgressThread for this load; start() retires any watcher
                    // still running from a previous load.
                    if (mAppConfig.loadTimeoutCheck) {
                        start();
                    }
                }


                // A new load hides an error page left by the last failure and brings the browser
                // back.
                if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
                    errorLayout.setVisibility(View.GONE);
                    x5Browser.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void pageReadyListener(X5Browser webview, String url) {
                // The list is rebuilt per page: the script calls the bridge's readImageUrl for
                // every img whose class contains bslImgClick, and onImageClick later looks the
                // clicked URL up in it.
                mAppConfig.imageUrls = new ArrayList<>();
                JavaScriptUtils.postJsInWebView(getContext(), x5Browser, " javascript:(function () {" +
                        "            var objs = document.getElementsByTagName('img');" +
                        "            for (var i = 0; i < objs.length; i++) {" +
                        "                var className = objs[i].getAttribute('class');" +
                        "                if (className !=null && className.indexOf('bslImgClick')>=0){" +
                        "                    javascript: local_telvolio_obj.readImageUrl(objs[i].src);" +
                        "                }" +
                        "            }" +
                        "        })()");//扫描整个HTML里的IMG标签,根据模板设置的class的值来进行处理


                // Attaches a click handler to the same images that passes the clicked src to the
                // bridge's openImage.
                JavaScriptUtils.postJsInWebView(getContext(), x5Browser, "javascript:(function () {" +
                        "var objs = document.getElementsByTagName('img');" +
                        "for (var i = 0; i < objs.length; i++) {" +
                        "var className = objs[i].getAttribute('class');" +
                        "if (className !=null && className.indexOf('bslImgClick')>=0){" +
                        "objs[i].onclick=function(){ " +
                        "window.local_telvolio_obj.openImage(this.src);" +
                        "}}" +
                        " }" +
                        "})()");


                // The CSS path comes from SpUtils under "downloadcsspath" and is injected only
                // when isCssOpen() says the feature is on.
                if (isCssOpen()) {
                    JavaScriptUtils.injectCSSFile(getContext(), x5Browser, (String) SpUtils.get(context, "downloadcsspath", ""));
                }

                if (isFirstLoad) {
                    isFirstLoad = false;
                }
                // Ends a running pull refresh and clears the pull flag so later page starts show
                // the loading dialog again.
                mRefreshLayout.finishRefresh(true);
                isPullRefreshAction = false;
                // The dialog is dismissed only while the fragment is resumed; onPause and
                // onDestroyView dismiss it otherwise.
                if (loadingView != null && isResumed()) {
                    loadingView.dismiss();
                }
            }

            @Override
            public void pageErrorListener(X5Browser webview, String url, int errorCode) {
                // An error also counts as the end of the first load, so later loads may show the
                // loading dialog.
                if (isFirstLoad) {
                    isFirstLoad = false;
                }

                if (loadingView != null) {
                    loadingView.dismiss();
                }
                mRefreshLayout.finishRefresh(true);
                // The browser is hidden behind the error layout and webError is raised until the
                // next successful load.
                x5Browser.setVisibility(View.GONE);
                webError = true;

                // The ViewStub is inflated once and the result kept, because a ViewStub leaves the
                // hierarchy when inflated and cannot be inflated again; the reload button is wired
                // the first time only.
                if (errorLayout == null) {
                    errorLayout = (LinearLayout) mErrorStub.inflate();
                    errorLayout.setVisibility(View.VISIBLE);
                    errorLayout.findViewById(R.id.reload).setOnClickListener(WebFragment.this);
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                }

                TextView error = (TextView) errorLayout.findViewById(R.id.error);
                TextView tvError = (TextView) errorLayout.findViewById(R.id.errorCode);
                // Appends the numeric code to the resource text, e.g. errorCode -2 shows that text
                // followed by "-2".
                tvError.setText(getResources().getString(R.string.error_code_text) + errorCode);

                // No network takes priority; otherwise code -7 selects the timed-out text and
                // every other code the link-error text.
                if (CommonUtils.getNetworkType(getContext()) == 0) {
                    error.setText(getResources().getString(R.string.error_network_text));
                } else {
                    if (errorCode == -7) {
                        error.setText(getResources().getString(R.string.error_timed_out_text));

                    } else {
                        error.setText(getResources().getString(R.string.error_link_text));

                    }

                }
            }
        });


        x5Browser.setBrowserChromeClientListener(new X5ChromeClientListener() {
            @Override
            public void pageProgressListener(X5Browser webview, int progress) {

                // Runs setConfig and records the URL only when it changed since the last callback,
                // e.g. a redirect during loading restyles once for the new URL.
                if (!TextUtils.isEmpty(webview.getUrl())) {
                    if (!rememberUrl.equals(webview.getUrl())) {//当切换URL时，匹配URL
                        setConfig(webview.getUrl());//设置指定的URL样式
                        rememberUrl = webview.getUrl();
                    }
                }
                // Lets the splash screen close once the configured share of progress is reached.
                comparisonProgress(progress);

                // First callback at 90 or more for this page sets the shared flag so the block
                // below runs once per load.
                if (webview.getProgress() >= 90 && !webLoadOk) {
                    webLoadOk = true;

                    // Script injection waits one second after the threshold is crossed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed task checks getContext() because the fragment may have
                            // been detached during the second's wait.
                            if (getContext() != null) {
                                // Counts a successful return from an advertisement when counting
                                // is on, an ad was clicked and none has loaded yet.
                                if (mAppConfig.adCountEnabled && AppConfig.adClicked && !AppConfig.adLoaded) {
                                    //当点击广告之后返回,执行点击广告成功个数
                                    mMainActivity.openAppNumber();
                                }
                                // Order matters: plz.js goes in first, then any downloaded JS, and
                                // finally injectOk tells the page that injection has finished.
                                JavaScriptUtils.injectJSFile(getContext(), x5Browser, "plz.js");//添加JS
                                if (isJssOpen()) {
                                    JavaScriptUtils.injectDownloadedJSFile(getContext(), x5Browser, (String) SpUtils.get(context, "downloadjspath", ""));//添加动态JS
                                }

                                JavaScriptUtils.postJsInWebView(getContext(), x5Browser, "javascript:(!function(){window.local_telvolio_obj.injectOk();}())");
                            }
                        }
                    }, 1000);

                    // The video script is sent only when video is not forced to full screen, and
                    // it runs straight away, not after the delay.
                    if (mAppConfig.videoJsEnabled && !mAppConfig.videoFullScreen) {//开启JS获取视频地址
                        JavaScriptUtils.postJsInWebView(context, x5Browser, JavaScriptUtils.videoJS);  //视频的JS
                    }

                }

                // Read by LoadProgressThread to decide whether a timeout has been reached.
                loadProgress = progress;


                // The bar hides one callback after reaching 100: a 100 sets webProgressPer to 100
                // in the else branch, then the next callback finds 100 and hides the bar after 800
                // ms, resetting the value to 0.
                if (webProgressPer == 100 && !TextUtils.isEmpty(mAppConfig.loadingMode)
                        && mAppConfig.loadingMode.equals("0") && mAppConfig.progressBarEnabled) {//异步加载显示Progress

                    webview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webProgress.setVisibility(View.GONE);
                            webProgressPer = 0;
                        }
                    }, 800);

                } else {
                    // Other progress values are stored and shown only in loadingMode "0" with the
                    // progress bar enabled.
                    webProgressPer = progress;
                    if (!TextUtils.isEmpty(mAppConfig.loadingMode) && mAppConfig.loadingMode.equals("0") && mAppConfig.progressBarEnabled) {//异步加载显示Progress
                        webProgress.setVisibility(View.VISIBLE);
                        webProgress.setProgress(webProgressPer);
                    }
                }

            }

            @Override
            public void receivedTitleListener(X5Browser webview, String title) {
                setNavTitle(title);
            }
        });

        // Long presses go to onLongClick, which decides between the image, image-link and link
        // menus.
        x5Browser.setOnLongClickListener(this);
    }


    /**
     * Same load flow as the X5Browser listeners, except that the error layout is cleared in
     * pageReadyListener, the threshold is 80 with no delay, and downloaded JS goes in before
     * plz.js.
     */
    private void initLocalBrowserLinstener() {
        localBrowser.setWebTouchLisetner(this);
        localBrowser.setBrowserLisetner(new LocalBrowserClientListener() {
            @Override
            public void pageBeforeStartListeners(LocalBrowser webview, String url) {
            }

            @Override
            public void pageStartedListener(LocalBrowser webview, String url, Bitmap favicon) {
                // Clearing the shared flag re-arms script injection for this page; this listener
                // leaves the error layout to pageReadyListener.
                webLoadOk = false;
                if (CommonUtils.getNetworkType(context) == 0) {
                    CommonUtils.showToast(context, "暂无网络");
                    mRefreshLayout.finishRefresh(true);
                } else {

                    //首次加载或下拉刷新时不显示loadingDialog
                    if (loadingView != null && !isPullRefreshAction && !TextUtils.isEmpty(mAppConfig.loadingMode)
                            && mAppConfig.loadingMode.equals("1") && !isFirstLoad) {

                        loadingView.show();
                    }


                    // The timeout watcher starts only when the config asks for load-timeout
                    // checking.
                    if (mAppConfig.loadTimeoutCheck) {
                        start();
                    }
                }

            }

            @Override
            public void pageReadyListener(LocalBrowser webview, String url) {
                // Rebuilds the image list and click handlers as in the X5Browser listener, so
                // onImageClick only ever sees images from the current page.
                mAppConfig.imageUrls = new ArrayList<>();
                JavaScriptUtils.postJsInWebView(getContext(), localBrowser, " javascript:(function () {" +
                        "            var objs = document.getElementsByTagName('img');" +
                        "            for (var i = 0; i < objs.length; i++) {" +
                        "                var className = objs[i].getAttribute('class');" +
                        "                if (className !=null && className.indexOf('bslImgClick')>=0){" +
                        "                    javascript: local_telvolio_obj.readImageUrl(objs[i].src);" +
                        "                }" +
                        "            }" +
                        "        })()");//扫描整个HTML里的IMG标签,根据模板设置的class的值来进行处理


                JavaScriptUtils.postJsInWebView(getContext(), localBrowser, "javascript:(function () {" +
                        "var objs = document.getElementsByTagName('img');" +
                        "for (var i = 0; i < objs.length; i++) {" +
                        "var className = objs[i].getAttribute('class');" +
                        "if (className !=null && className.indexOf('bslImgClick')>=0){" +
                        "objs[i].onclick=function(){ " +
                        "window.local_telvolio_obj.openImage(this.src);" +
                        "}}" +
                        " }" +
                        "})()");


                // CSS from the downloaded path is injected only when isCssOpen() is true.
                if (isCssOpen()) {
                    JavaScriptUtils.injectCSSFile(getContext(), localBrowser, (String) SpUtils.get(context, "downloadcsspath", ""));
                }

                if (isFirstLoad) {
                    isFirstLoad = false;
                }
                mRefreshLayout.finishRefresh(true);
                isPullRefreshAction = false;
                if (loadingView != null && isResumed()) {
                    loadingView.dismiss();
                }


                // The error layout is removed only when this ready event did not follow an error;
                // the ready event straight after an error leaves it showing.
                if (!webError) {
                    if (errorLayout != null) {
                        errorLayout.setVisibility(View.GONE);
                    }
                    localBrowser.setVisibility(View.VISIBLE);

                }

                // Cleared on every ready event, so the next ready event can restore the browser.
                webError = false;
            }

            @Override
            public void pageErrorListener(LocalBrowser webview, String url, int errorCode) {
                // An error ends the first load as well, allowing later loads to show the loading
                // dialog.
                if (isFirstLoad) {
                    isFirstLoad = false;
                }

                if (loadingView != null) {
                    loadingView.dismiss();
                }
                mRefreshLayout.finishRefresh(true);
                localBrowser.setVisibility(View.GONE);
                webError = true;

                if (errorLayout == null) {
                    errorLayout = (LinearLayout) mErrorStub.inflate();
                    errorLayout.setVisibility(View.VISIBLE);
                    errorLayout.findViewById(R.id.reload).setOnClickListener(WebFragment.this);
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                }

                TextView error = (TextView) errorLayout.findViewById(R.id.error);
                TextView tvError = (TextView) errorLayout.findViewById(R.id.errorCode);
                tvError.setText(getResources().getString(R.string.error_code_text) + errorCode);

                if (CommonUtils.getNetworkType(getContext()) == 0) {//无网络
                    error.setText(getResources().getString(R.string.error_network_text));
                } else {
                    if (errorCode == -7) {
                        error.setText(getResources().getString(R.string.error_timed_out_text));

                    } else {
                        error.setText(getResources().getString(R.string.error_link_text));

                    }

                }
            }
        });

        localBrowser.setBrowserChromeClientListener(new LocalChromeClientListener() {
            @Override
            public void pageProgressListener(LocalBrowser webview, int progress) {
                if (!TextUtils.isEmpty(webview.getUrl())) {
                    if (!rememberUrl.equals(webview.getUrl())) {//当切换URL时，匹配URL
                        setConfig(webview.getUrl());//设置指定的URL样式
                        rememberUrl = webview.getUrl();
                    }
                }

                comparisonProgress(progress);

                // At 80 percent or more the injection runs at once, unlike the one-second delay
                // for X5Browser.
                if (webview.getProgress() >= 80 && !webLoadOk) {
                    webLoadOk = true;
                    if (getContext() != null) {
                        if (mAppConfig.adCountEnabled && AppConfig.adClicked && !AppConfig.adLoaded) {
                            mMainActivity.openAppNumber();//当点击广告之后返回,执行点击广告成功个数
                        }
                        // Here the downloaded JS goes in before plz.js, the reverse of the
                        // X5Browser order; injectOk is still sent last.
                        if (isJssOpen()) {
                            JavaScriptUtils.injectDownloadedJSFile(getContext(), localBrowser, (String) SpUtils.get(context, "downloadjspath", ""));//添加动态JS
                        }
                        JavaScriptUtils.injectJSFile(getContext(), localBrowser, "plz.js");//添加JS
                        JavaScriptUtils.postJsInWebView(getContext(), localBrowser, "javascript:(!function(){window.local_telvolio_obj.injectOk();}())");
                    }

                    // The video script is sent whenever video JS is enabled, whatever the
                    // full-screen setting.
                    if (mAppConfig.videoJsEnabled) {//开启JS获取视频地址
                        JavaScriptUtils.postJsInWebView(context, localBrowser, JavaScriptUtils.videoJS);  //视频的JS
                    }

                }

                loadProgress = progress;


                // Same deferred hide as for X5Browser: a 100 stored on the previous callback hides
                // the bar 800 ms later whenever loadingMode is "0".
                if (webProgressPer == 100 && !TextUtils.isEmpty(mAppConfig.loadingMode)
                        && mAppConfig.loadingMode.equals("0")) {//异步加载显示Progress

                    webview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webProgress.setVisibility(View.GONE);
                            webProgressPer = 0;
                        }
                    }, 800);

                } else {
                    webProgressPer = progress;
                    if (!TextUtils.isEmpty(mAppConfig.loadingMode) && mAppConfig.loadingMode.equals("0") && mAppConfig.progressBarEnabled) {//异步加载显示Progress
                        webProgress.setVisibility(View.VISIBLE);
                        webProgress.setProgress(webProgressPer);
                    }
                }


            }

            @Override
            public void receivedTitleListener(LocalBrowser webview, String title) {
                setNavTitle(title);

            }
        });

        localBrowser.setOnLongClickListener(this);
    }

    /**
     * Posts a "dismiss" EventBus message once progress reaches splashDismissProgress times 100;
     * for "0.6" that is 60 and above, and each later callback at or above 60 posts it again.
     */
    private void comparisonProgress(int progress) {
        if (!TextUtils.isEmpty(mAppConfig.splashDismissProgress)) {
            // The threshold is a fraction of 1 while progress is a percentage, hence the
            // multiplication by 100.
            if (Float.parseFloat(mAppConfig.splashDismissProgress) * 100 <= progress) {//当超过设置的进度时
                //标记已达到设置的进度，并通知关闭开机页面
                AppConfig.adShown = true;
                // adShown is marked even when an ad was clicked; only the dismiss message is held
                // back in that case.
                if (!AppConfig.adClicked) {
                    EventBusMessage message = new EventBusMessage();
                    message.flag1 = "dismiss";
                    EventBus.getDefault().post(message);
                }
            }
        }
    }

    /**
     * Titles from the page apply only with the navigation bar enabled; on a matched PartItem a
     * non-empty titleText is kept.
     */
    private void setNavTitle(String title) {
        if (mAppConfig.navigateLayoutEnabled) {
            String currentUrl = getUrl();

            // Outside a PartItem match the page title always replaces titleText before
            // setTitleText decides what is shown.
            if (!isPart) {
                titleText = title;
                setTitleText(currentUrl);
            } else {
                if (TextUtils.isEmpty(titleText)) {
                    titleText = title;
                    setTitleText(currentUrl);
                }
            }


        }
    }

    /**
     * @param webViewUrl 访问的url
     *                   设置指定的URL样式
     */
    @SuppressWarnings("unchecked")
    private void setConfig(String webViewUrl) {
        // Nothing is matched without a part config or a URL; control() still runs at the end.
        if (mAppConfig.partConfig != null) {
            if (!TextUtils.isEmpty(webViewUrl)) {
                // The first item whose pattern matches wins: its settings are applied, isPart
                // becomes true and the loop stops.
                for (PartItem item : mAppConfig.partConfig.partItems) {
                    if (!TextUtils.isEmpty(item.getPattern())) {
                        // Pattern is trimmed before matching, so stray spaces in config do not
                        // stop a match.
                        if (CommonUtils.matchUrl(item.getPattern().trim(), webViewUrl)) {


                            if (mAppConfig.navigateLayoutEnabled) {
                                // Colours are applied only when they start with "#"; any other
                                // form is skipped.
                                if (!TextUtils.isEmpty(item.getNavBg()) && item.getNavBg().startsWith("#")) {
                                    onSetStateBarColor(item.getNavBg(), "0", false);

                                }

                                // A non-empty navHide is passed on with router "0", so it is not
                                // stored as a long-press override.
                                if (!TextUtils.isEmpty(item.getNavHide())) {
                                    controlNavigatorLayout(item.getNavHide(), "0");
                                }
                                // Title and title colour are applied together, and either may be
                                // empty.
                                if (!TextUtils.isEmpty(item.getTitle()) || !TextUtils.isEmpty(item.getTitleColor())) {
                                    onJsTitleName(item.getTitle(), item.getTitleColor());

                                }
                                // Storing the title keeps setNavTitle from replacing it while
                                // isPart is true.
                                if (!TextUtils.isEmpty(item.getTitle())) {
                                    titleText = item.getTitle();
                                }

                                if (!TextUtils.isEmpty(item.getLeftFunction())) {
                                    // Any function other than "-2" goes to controlNavLeftMenu;
                                    // "-2" restores the config's left button, shown unless
                                    // leftNavigation is empty or "-1".
                                    if (!item.getLeftFunction().equals("-2")) {
                                        controlNavLeftMenu(item.getLeftFunction(), item.getLeftImg(), "0");
                                    } else {

                                        // Restoring from config also updates the activity's shared
                                        // dynamicLeftNavigation so onResume in any fragment picks
                                        // it up.
                                        if (!TextUtils.isEmpty(mAppConfig.leftNavigation) && !mAppConfig.leftNavigation.equals("-1")) {//显示自定义菜单
                                            mMainActivity.mLeftMenu.setVisibility(View.VISIBLE);
                                            int res = ResUtils.getResourceId(getContext(), mAppConfig.leftNavIcon);
                                            Glide.with(getActivity()).load(res).into(mMainActivity.mLeftMenu);
                                        } else {//隐藏自定义菜单
                                            mMainActivity.mLeftMenu.setVisibility(View.GONE);
                                        }
                                        leftBtnFunction = mAppConfig.leftNavigation;
                                        mMainActivity.dynamicLeftNavigation = leftBtnFunction;

                                    }
                                }

                                if (!TextUtils.isEmpty(item.getRightFunction())) {
                                    // Mirrors the left-button handling: "-2" restores the config's
                                    // right button, shown unless rightNavigation is empty or "-1".
                                    if (!item.getRightFunction().equals("-2")) {
                                        controlNavRightMenu(item.getRightFunction(), item.getRightImg(), "0");
                                    } else {
                                        if (!TextUtils.isEmpty(mAppConfig.rightNavigation) && !mAppConfig.rightNavigation.equals("-1")) {//显示自定义菜单
                                            mMainActivity.share.setVisibility(View.VISIBLE);
                                            int res = ResUtils.getResourceId(getActivity(), mAppConfig.rightNavIcon);
                                            Glide.with(getActivity()).load(res).into(mMainActivity.share);
                                        } else {//隐藏自定义菜单
                                            mMainActivity.share.setVisibility(View.GONE);
                                        }

                                        rightBtnFunction = mAppConfig.rightNavigation;
                                        mMainActivity.dynamicRightNavigation = rightBtnFunction;
                                    }

                                }


                            }


                            // Tab settings apply only with the bottom tab bar enabled; colours
                            // again must start with "#".
                            if (mAppConfig.bottomTabEnabled) {
                                if (!TextUtils.isEmpty(item.getTabBg()) && item.getTabBg().startsWith("#")) {
                                    onTabBarColor(item.getTabBg(), "0", false);
                                }

                                if (!TextUtils.isEmpty(item.getTabHide())) {
                                    controlBottomTabLayout(true, item.getTabHide(), "0");
                                }

                            }


                            // The status-bar strip colour is set directly, not through
                            // onSetStateBarColor.
                            if (!TextUtils.isEmpty(item.getStatusBarColor()) && item.getStatusBarColor().startsWith("#")) {
                                mMainActivity.barHeight.setBackgroundColor(Color.parseColor(item.getStatusBarColor()));

                            }

                            // A null or unrecognised refresh value leaves pull-to-refresh as it
                            // is; only "1" and "0" change it.
                            onJsRefreshEnable(item.getRefresh(), "0");


                            // Orientation is changed only when the item names one and it differs
                            // from the current orientation.
                            if (!CommonUtils.getScreenOrientation(context).equals(item.getScreenOrientation()) && !TextUtils.isEmpty(item.getScreenOrientation())) {
                                onCreenOrientation(item.getScreenOrientation());
                            }

                            // isPart makes control() below return at once, so the default config
                            // does not undo this item's styling.
                            isPart = true;

                            break;
                        } else {
                            // A non-matching item with a pattern clears isPart; items with empty
                            // patterns are skipped and leave it unchanged.
                            isPart = false;
                        }
                    }


                }
            }


        }

        //顶部
        control();

    }

    /**
     * 设置顶部标题
     */
    private void setTitleText(String webViewUrl) {
        // Shows the tab's configured title when the page URL equals the tab URL and the title is
        // non-empty; e.g. on the tab's home URL the tab title replaces the page title.
        if (!TextUtils.isEmpty(mAppConfig.navigation.getTabBar().getItems().get(index).getUrl())
                && mAppConfig.navigation.getTabBar().getItems().get(index).getUrl().equals(webViewUrl)
                && !TextUtils.isEmpty(mAppConfig.navigation.getTabBar().getItems().get(index).getTitle())) {

            ((MainActivity) getActivity()).title.setText(mAppConfig.navigation.getTabBar().getItems().get(index).getTitle());
            titleText = mAppConfig.navigation.getTabBar().getItems().get(index).getTitle();
        } else {
            ((MainActivity) getActivity()).title.setText(titleText);
        }

    }

    /**
     * 顶部配置
     */
    private void control() {

        // A matched PartItem has already styled the page, so the defaults below would only
        // overwrite it.
        if (isPart) {//如果设置了指定网页的样式，则不在执行
            return;
        }
        // Reapplies the start orientation every time default styling runs.
        if (!TextUtils.isEmpty(AppConfig.startOrientation)) {
            onCreenOrientation(AppConfig.startOrientation);
        }


        // A long-press refresh override wins; without one the config's downRefreshEnabled is used.
        if (TextUtils.isEmpty(IS_LONG_REFRESH)) {
            mRefreshLayout.setEnableRefresh(mAppConfig.downRefreshEnabled);//是否开启下拉刷新
        } else {
            onJsRefreshEnable(IS_LONG_REFRESH, "1");
        }

        // Bar updates are posted to the main thread so they run there whatever thread called
        // setConfig.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mAppConfig.navigateLayoutEnabled) {//开启顶部

                    /**
                     * 颜色优先级  长按返回>普通显示 IS_LONG_NAVBAR_COLOR 可能为null
                     */
                    if (TextUtils.isEmpty(IS_LONG_NAVBAR_COLOR)) {
                        // Without an override the config colour is applied with router "0"; an
                        // override is applied with router "1" and isControlNavBgImg true, so a
                        // solid colour replaces any background image.
                        onSetStateBarColor(mAppConfig.navBackgroundColor, "0", false);//修改状态栏背景颜色
                    } else {
                        onSetStateBarColor(IS_LONG_NAVBAR_COLOR, "1", true);//修改状态栏背景颜色
                    }

                    // The title colour always comes from config here; a page or PartItem colour
                    // applied earlier is replaced.
                    mMainActivity.title.setTextColor(Color.parseColor(mAppConfig.titleTextColor));//导航栏标题颜色

                    //优先级  长按返回>普通显示
                    if (ResUtils.getResourceId(getContext(), mAppConfig.leftNavIcon) > 0) {
                        // Left-button settings apply only when leftNavIcon names an existing
                        // resource (id above 0) and the activity has a left menu view.
                        if (((MainActivity) getActivity()).mLeftMenu != null) {

                            // With no long-press override the config decides: empty or "-1" hides
                            // the button, anything else shows the config icon and stores the
                            // function.
                            if (TextUtils.isEmpty(IS_LONG_LEFT_BUTTON_FUNCTION)) {
                                if (!TextUtils.isEmpty(mAppConfig.leftNavigation) && !mAppConfig.leftNavigation.equals("-1")) {//显示自定义菜单
                                    mMainActivity.mLeftMenu.setVisibility(View.VISIBLE);
                                    int res = ResUtils.getResourceId(getContext(), mAppConfig.leftNavIcon);
                                    Glide.with(getActivity()).load(res).into(mMainActivity.mLeftMenu);
                                } else {//隐藏自定义菜单
                                    mMainActivity.mLeftMenu.setVisibility(View.GONE);
                                }
                                leftBtnFunction = mAppConfig.leftNavigation;
                                mMainActivity.dynamicLeftNavigation = leftBtnFunction;

                            } else {
                                controlNavLeftMenu(IS_LONG_LEFT_BUTTON_FUNCTION, IS_LONG_LEFT_BUTTON_IMG, "1");
                            }

                        }

                    }


                    // The right button follows the same rules, using rightNavIcon, rightNavigation
                    // and the share view.
                    if (ResUtils.getResourceId(getActivity(), mAppConfig.rightNavIcon) > 0) {
                        if (((MainActivity) getActivity()).share != null) {
                            if (TextUtils.isEmpty(IS_LONG_RIGHT_BUTTON_FUNCTION)) {
                                if (!TextUtils.isEmpty(mAppConfig.rightNavigation) && !mAppConfig.rightNavigation.equals("-1")) {//显示自定义菜单
                                    mMainActivity.share.setVisibility(View.VISIBLE);
                                    int res = ResUtils.getResourceId(getActivity(), mAppConfig.rightNavIcon);
                                    Glide.with(getActivity()).load(res).into(mMainActivity.share);
                                } else {//隐藏自定义菜单
                                    mMainActivity.share.setVisibility(View.GONE);
                                }

                                rightBtnFunction = mAppConfig.rightNavigation;
                                mMainActivity.dynamicRightNavigation = rightBtnFunction;
                            } else {
                                controlNavRightMenu(IS_LONG_RIGHT_BUTTON_FUNCTION, IS_LONG_RIGHT_BUTTON_IMG, "1");
                            }

                        }

                    }


                    // Alpha is applied only when navBarAlpha parses below 1, e.g. "0.5"; at 1 the
                    // bar keeps whatever alpha it has.
                    if (Float.parseFloat(mAppConfig.navBarAlpha) < 1) {

                        if (!TextUtils.isEmpty(IS_LONG_NAV_ALPHA)) {
                            onJsNavBarAlpha(IS_LONG_NAV_ALPHA, "1");
                        } else {
                            onJsNavBarAlpha(CommonUtils.convertAlpha(mAppConfig.navBarAlpha), "0");
                        }

                    }


                    // Visibility uses navHideState unless a long-press override exists, which is
                    // passed with router "1".
                    if (TextUtils.isEmpty(IS_LONG_NAVIGATE)) {
                        controlNavigatorLayout(mAppConfig.navHideState, "0");//导航条隐藏
                    } else {
                        controlNavigatorLayout(IS_LONG_NAVIGATE, "1");//导航条隐藏
                    }


                }

                // WebActivity 没有底部标签栏（mTabHost 为空）
                if (mAppConfig.bottomTabEnabled && mMainActivity.mTabHost != null) {//开启底部管理

                    // The tab bar block needs a tab host; without one these calls are skipped.
                    if (TextUtils.isEmpty(IS_LONG_TABBAR_COLOR)) {
                        onTabBarColor(mAppConfig.navigation.getTabBar().getBackgroundColor(), "0", false);
                    } else {
                        onTabBarColor(IS_LONG_TABBAR_COLOR, "1", false);
                    }

                    // Tab alpha follows the same rule as the navigation bar alpha: only when
                    // tabBarAlpha parses below 1.
                    if (Float.parseFloat(mAppConfig.tabBarAlpha) < 1) {
                        if (!TextUtils.isEmpty(IS_LONG_TAB_ALPHA)) {
                            onJsTabbarAlpha(IS_LONG_TAB_ALPHA, "1", false);
                        } else {
                            onJsTabbarAlpha(CommonUtils.convertAlpha(mAppConfig.tabBarAlpha), "0", false);

                        }
                    }


                    // Calls the activity directly, so touchHide is left as it is, unlike this
                    // class's controlBottomTabLayout.
                    if (TextUtils.isEmpty(IS_LONG_BOTTOM)) {
                        mMainActivity.controlBottomTabLayout(false, mAppConfig.tabHideState, false);
                    } else {
                        mMainActivity.controlBottomTabLayout(false, IS_LONG_BOTTOM, false);
                    }
                }


            }
        });

    }


    /**
     * Counters are reset before the new thread starts so it never sees progress from an earlier
     * load; assigning thread retires any watcher still running.
     */
    private void start() {
        timer = 0;
        loadProgress = 0;
        thread = new LoadProgressThread();
        thread.start();

    }

    /**
     * Runs on the watcher thread; setting thread to null makes its loop condition fail, ending it
     * after the current sleep.
     */
    private void TimingStop() {
        timer = 0;
        thread = null;
    }

    /**
     * Created with the thread that constructs the fragment, so messages from requestFocusNodeHref
     * and sendEmptyMessage run there; what 0 and 1 show and hide the left button, 3 and 2 show and
     * hide the right, and 6 opens the image-link menu.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only messages without an obj are handled; requestFocusNodeHref fills the message's
            // data Bundle, not obj.
            if (msg.obj == null) {
                switch (msg.what) {
                    case 0:
                        if (((MainActivity) getActivity()).mLeftMenu != null) {
                            ((MainActivity) getActivity()).mLeftMenu.setVisibility(View.VISIBLE);//显示JS控制左侧按钮
                        }
                        break;
                    case 1:
                        if (((MainActivity) getActivity()).mLeftMenu != null) {
                            ((MainActivity) getActivity()).mLeftMenu.setVisibility(View.GONE);//隐藏JS控制左侧按钮
                        }
                        break;
                    case 2:
                        if (((MainActivity) getActivity()).share != null) {
                            ((MainActivity) getActivity()).share.setVisibility(View.GONE);//隐藏JS控制右侧按钮
                        }
                        break;
                    case 3:
                        if (((MainActivity) getActivity()).share != null) {
                            ((MainActivity) getActivity()).share.setVisibility(View.VISIBLE);//显示JS控制右侧按钮
                        }
                        break;
                    // The data Bundle filled by requestFocusNodeHref carries the link under "url"
                    // and the image under "src".
                    case 6:
                        String url = (String) msg.getData().get("url");
                        String src = (String) msg.getData().get("src");
                        showWindow(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, src, url);
                        break;
                }
            }
        }
    };

    /**
     * Empty text is reported as a failed scan; a URL-like result is loaded in the active browser;
     * any other text is shown in a dialog.
     */
    private void codeResult(final String result) {
        if (TextUtils.isEmpty(result)) {//二维码识别失败
            Toast.makeText(context, "二维码识别失败", Toast.LENGTH_SHORT).show();
        } else {
            if (result.startsWith("http") || result.contains("alipay://") || result.contains("https://wx.tenpay.com/")
                    || result.contains("weixin://")) {//识别成功

                if (isLocalWebview()) {
                    localBrowser.loadUrl(result);
                } else {
                    x5Browser.loadUrl(result);
                }

            } else {
                // The dialog only displays the decoded text; its confirm button just hides the
                // dialog.
                qrDialog = new ConfirmDialog(getContext(), result,
                        getResources().getString(R.string.qrcode_cancel), getResources().getString(R.string.qrcode_sure),
                        null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        qrDialog.hide();
                    }
                });
                qrDialog.show();
            }
        }
    }


    /**
     * Builds a new bottom sheet for each long press: type decides which rows are visible, and the
     * method returns without showing anything when none of that type's features is enabled.
     */
    private void showWindow(int type, final String src, final String url) {
        /**
         * 底部ListView弹出框
         */
        bottomSheetDialog = new BottomSheetDialog(context);
        // Inflated without a parent because the sheet dialog becomes its container through
        // setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.longclick_dialog, null);
        bottomSheetDialog.setContentView(view);
        // Plain images need image saving, image URL copying or QR scanning enabled; the QR row is
        // hidden when scanning is off.
        if (type == WebView.HitTestResult.IMAGE_TYPE) {//图片类型
            if (mAppConfig.saveImageEnabled || mAppConfig.copyImageUrlEnabled || mAppConfig.qrCodeEnabled) {

                if (!mAppConfig.qrCodeEnabled) {
                    view.findViewById(R.id.qrCode).setVisibility(View.GONE);
                }
            } else {
                return;
            }

        }

        // Images inside links show the extra link row and need at least one image or link feature
        // turned on.
        if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {//带链接的图片类型
            if (mAppConfig.saveImageEnabled || mAppConfig.copyImageUrlEnabled || mAppConfig.copyUrlEnabled || mAppConfig.openBrowserEnabled || mAppConfig.qrCodeEnabled) {
                view.findViewById(R.id.srcImageLayout).setVisibility(View.VISIBLE);
                if (!mAppConfig.qrCodeEnabled) {
                    view.findViewById(R.id.qrCode).setVisibility(View.GONE);
                }
            } else {
                return;
            }
        }


        // Plain links show the link row but hide type1, and need URL copying or opening in a
        // browser.
        if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {//链接类型
            if (mAppConfig.copyUrlEnabled || mAppConfig.openBrowserEnabled) {
                view.findViewById(R.id.srcImageLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.type1).setVisibility(View.GONE);
            } else {
                return;
            }
        }
        // Each disabled feature hides its row regardless of type.
        if (!mAppConfig.copyImageUrlEnabled) {
            view.findViewById(R.id.copyImageUrl).setVisibility(View.GONE);
        }

        if (!mAppConfig.copyUrlEnabled) {
            view.findViewById(R.id.copyUrl).setVisibility(View.GONE);
        }

        if (!mAppConfig.openBrowserEnabled) {
            view.findViewById(R.id.openBrowser).setVisibility(View.GONE);
        }

        if (!mAppConfig.saveImageEnabled) {
            view.findViewById(R.id.saveImage).setVisibility(View.GONE);
        }

        // One listener serves every row and carries the link and image URLs; one of them is null
        // for the plain image and plain link types.
        ShareMenuClickListener listener = new ShareMenuClickListener(url, src);
        view.findViewById(R.id.cancel).setOnClickListener(listener);
        view.findViewById(R.id.copyImageUrl).setOnClickListener(listener);
        view.findViewById(R.id.copyUrl).setOnClickListener(listener);
        view.findViewById(R.id.openBrowser).setOnClickListener(listener);
        view.findViewById(R.id.saveImage).setOnClickListener(listener);
        view.findViewById(R.id.qrCode).setOnClickListener(listener);


        //弹出时完全展开
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Expands the sheet fully on show so every row is visible without dragging it up.
                BottomSheetBehavior mBehavior = BottomSheetBehavior.from((FrameLayout) ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet));
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });


        // A freshly built dialog is shown here.
        if (bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        } else {
            bottomSheetDialog.show();
        }
    }


    /**
     * @param title
     * @param content
     * @param url     分享信息
     */
    @Override
    public void onWebShareInfo(final String title, final String content, final String url) {
        // Posted to the main thread so the share and UI work run there whatever thread the page
        // call arrives on.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Any empty field makes the hook produce the share instead of using the page's
                // values.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(url)) {
                    hook.getShare();
                } else {

                    // The shared item also carries the current page URL next to the page's own url
                    // argument.
                    String webViewUrl = isLocalWebview() ? localBrowser.getUrl() : x5Browser.getUrl();//当前网页的url
                    ShareItem shareItem = new ShareItem(title, content, url, webViewUrl, "");
                    BrowserActions.shareByPlatform(context, shareItem, 0);
                }
            }
        });
    }


    public View getRootView() {
        return mRootView;
    }

    /**
     * 设置顶部和底部按钮显示隐藏
     *
     * @param distance
     * @param isCancel
     */
    @Override
    public void onTouchMoveWithCancel(float distance, boolean isCancel) {
        // Cancelled gestures are ignored; a move beyond -150 hides the bars once and one beyond
        // +150 shows them once, with touchHide on the activity preventing repeats, e.g. two -200
        // moves hide only once.
        if (!isCancel) {
            // touchHide is shared through MainActivity, so every fragment sees the same hidden
            // state.
            if (distance < -150 && !mMainActivity.touchHide) {//上滑
                mMainActivity.touchHide = true;

                // A nav bar the page hid stays hidden; the tab bar is still handled.
                if (mAppConfig.navigateLayoutEnabled && mAppConfig.navHideOnScroll) {
                    if (!mMainActivity.jsNavCallGone) {
                        // The navigation bar is taken as 45dp tall for the animation.
                        int navHeight = CommonUtils.dpToPx(getContext(), 45);
                        NavAnimationUtils.hide(mMainActivity.mNavigateLayout, mRootView, navHeight);
                    }
                }

                if (mAppConfig.bottomTabEnabled && mAppConfig.tabHideOnScroll) {
                    // When the page hid the tab bar, the method returns here, which also skips the
                    // requestLayout call below.
                    if (mMainActivity.jsTabCallGone) {
                        return;
                    } else {
                        int tabHeight = mMainActivity.tabHostHeight;
                        NavAnimationUtils.hide(mMainActivity.mTabHost, mRootView, tabHeight);
                    }
                }
                mRootView.requestLayout();


            }

            // Shows the bars again only if a previous swipe hid them, keeping page-hidden bars
            // hidden.
            if (distance > 150 && mMainActivity.touchHide) {//下滑
                mMainActivity.touchHide = false;

                if (mAppConfig.navigateLayoutEnabled && mAppConfig.navHideOnScroll) {
                    if (!mMainActivity.jsNavCallGone) {
                        int navHeight = CommonUtils.dpToPx(getContext(), 45);
                        NavAnimationUtils.show(mMainActivity.mNavigateLayout, navHeight);
                    }
                }

                if (mAppConfig.bottomTabEnabled && mAppConfig.tabHideOnScroll) {
                    if (mMainActivity.jsTabCallGone) {
                        return;
                    } else {
                        int tabHeight = mMainActivity.tabHostHeight;
                        NavAnimationUtils.show(mMainActivity.mTabHost, tabHeight);
                    }
                }

            }
        }


    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the upload chooser tells the page the upload was cancelled.
        uploadCance();
    }


    @Override
    public void onUploadClick(int tag) {

        // Defaults to single selection; the browser's chrome client decides whether the page asked
        // for several files.
        boolean isUpoadSingle = true;


        // Multiple selection has no practical limit: Integer.MAX_VALUE is passed as the maximum.
        int chooseMaxCount = Integer.MAX_VALUE;

        // tag 0 picks images, 1 picks videos, and any other value starts the camera.
        if (tag == 0) {//图片
            if (isLocalWebview()) {
                isUpoadSingle = !localBrowser.getLocalBrowserChromeClient().isMultipleUpload();
            } else {
                isUpoadSingle = !x5Browser.getX5BrowserChromeClient().isMultipleUpload();
            }
            // Previously selected files are carried in from AppConfig; the result comes back to
            // onActivityResult.
            FilePickerBuilder.getInstance().setMaxCount(isUpoadSingle ? 1 : chooseMaxCount).setSelectedFiles(AppConfig.getInstance(getContext()).selectedFiles).setActivityTheme(R.style.FilePickerTheme)
                    .enableVideoPicker(false).enableDocSupport(true).enableSelectAll(false).showGifs(true).enableImagePicker(true).setCameraPlaceholder(R.drawable.custom_camera).withOrientation(Orientation.UNSPECIFIED).pickPhoto(this);
        } else if (tag == 1) {//视频
            if (isLocalWebview()) {
                isUpoadSingle = !localBrowser.getLocalBrowserChromeClient().isMultipleUpload();
            } else {
                isUpoadSingle = !x5Browser.getX5BrowserChromeClient().isMultipleUpload();
            }

            // Same builder as for images but with the video picker on and the image picker off.
            FilePickerBuilder.getInstance().setMaxCount(isUpoadSingle ? 1 : chooseMaxCount).setSelectedFiles(AppConfig.getInstance(getContext()).selectedFiles).setActivityTheme(R.style.FilePickerTheme)
                    .enableVideoPicker(true).enableDocSupport(true).enableSelectAll(false).showGifs(true).enableImagePicker(false).setCameraPlaceholder(R.drawable.custom_camera).withOrientation(Orientation.UNSPECIFIED).pickPhoto(this);
        } else {
            try {
                // The provider authority is set from this app's package before capture so the
                // photo file can be shared through it.
                PickerManager.getInstance().setProviderAuthorities(context.getApplicationContext().getPackageName() + ".droidninja.filepicker.provider");
                Intent takePictureIntent = imageCaptureManager.dispatchTakePictureIntent(getContext());//调用默认相机
                // A null intent means no camera activity could be used, so the upload is cancelled
                // rather than left waiting.
                if (takePictureIntent != null) {
                    startActivityForResult(takePictureIntent, IMAGE_CAPTURE);
                } else {
                    uploadCance();
                }
            } catch (IOException e) {
                // A failure to create the photo file also cancels the upload.
                e.printStackTrace();
                uploadCance();
            }
        }


    }


    @Override
    public void onBackStackChanged() {

        // Re-registers this fragment with the hook when it reports that it is not registered, so
        // hook callbacks reach the fragment now on top.
        if (hook != null) {
            if (!hook.isResit()) {
                hook.onCreateFragment(this);
            }
        }

        // Restyles the bars for this fragment's page, as it may now be back on top of the stack.
        if (!newFragment) {//新开的Fragment不执行顶部和底部等控件的处理
            setConfig(getUrl());//设置指定的URL样式
            setTitleText(getUrl());

            // The static pop event records why the stack changed: JS_NAV reloads only when the
            // parent ContainerFragment's isLoaded is set, BACK_GESTURE and no event reload when
            // reloadOnBack is 1.
            if (WebViewUtils.fragmentPopEvent != null) {
                if (WebViewUtils.fragmentPopEvent == WebViewUtils.FragmentPopEvent.JS_NAV) {

                    // The parent must be a ContainerFragment; the cast throws otherwise.
                    if (((ContainerFragment) getParentFragment()).isLoaded) {
                        reload();//重新加载当前URL
                    }
                } else if (WebViewUtils.fragmentPopEvent == WebViewUtils.FragmentPopEvent.BACK_GESTURE) {
                    // Back gestures reload only when reloadOnBack is 1.
                    if (mAppConfig.reloadOnBack == 1) {
                        reload();
                    }
                }

            } else {

                // With no recorded event the same reloadOnBack rule applies.
                if (mAppConfig.reloadOnBack == 1) {
                    reload();
                }
            }


            Log.e("tag", "我是当前最顶上的Fragment :" + getUrl());
        }
        // Clearing the shared event and the parent's flag makes each value count for one
        // back-stack change only.
        WebViewUtils.fragmentPopEvent = null;
        ((ContainerFragment) getParentFragment()).isLoaded = false;
        // After its first back-stack change a new fragment is handled like any other on the next
        // one.
        newFragment = false;//不管新开的Fragment还是第一层Fragment最顶上的都需要重新设置该标志

    }

    /**
     * Returns the WebFragmentHook, which is null until the first onCreateView.
     */
    public HookLifecycle getEventBus() {
        if (hook != null) {
            return hook;
        } else {
            return null;
        }
    }


    public X5Browser getX5Browser() {
        return x5Browser;
    }

    public LocalBrowser getLocalBrowser() {
        return localBrowser;
    }

    /**
     * Returns whichever browser is active; callers can pass it to JavaScriptUtils without knowing
     * its type.
     */
    public ViewGroup getBrowser() {
        if (isLocalWebview()) {
            return getLocalBrowser();

        } else {
            return getX5Browser();
        }

    }

    /**
     * 加载URL
     */
    public void loadUrl(String url) {
        if (isLocalWebview()) {
            localBrowser.loadUrl(url);
        } else {
            x5Browser.loadUrl(url);
        }
    }

    /**
     * 标记清除历史记录
     */
    public void clearHistoryAll() {
        // Only raises a flag on the browser client; the client acts on it.
        if (isLocalWebview()) {
            localBrowser.localBrowserClient.clearHistory = true;
        } else {
            x5Browser.x5BrowserClient.clearHistory = true;
        }
    }


    /**
     * Loads through post so loadUrl runs on the view's thread; does nothing when no LocalBrowser
     * exists.
     */
    public void localBrowserPost(final String url) {
        if (localBrowser != null) {
            localBrowser.post(new Runnable() {
                @Override
                public void run() {
                    localBrowser.loadUrl(url);
                }
            });
        }
    }

    public void x5BrowserPost(final String url) {
        if (x5Browser != null) {
            x5Browser.post(new Runnable() {
                @Override
                public void run() {

                    x5Browser.loadUrl(url);
                }
            });

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The camera branch of onUploadClick and the IMAGE_CAPTURE result both rely on this
        // manager being created here.
        imageCaptureManager = new ImageCaptureManager(getContext());//启动相机回调需要该管理器
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The hook sees every result first; a result it reports as handled goes no further.
        if (hook != null) {//hook已处理的回调不再交给web
            if (hook.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }


        switch (requestCode) {
            case IMAGE_CAPTURE://启动相机处理

                // Uses the path recorded by the capture manager, compressed first when compression
                // is enabled; any other result code cancels the upload.
                if (resultCode == Activity.RESULT_OK) {
                    String filePath = imageCaptureManager.getCurrentPhotoPath();

                    Uri uri = null;
                    // The compressed file replaces the original in the URI handed to the page.
                    if (mAppConfig.compressImageEnabled) {
                        File file = ApkInstallUtils.compressImage(getContext(), mAppConfig.compressImageSize, filePath);
                        uri = CommonUtils.getUriForFile(getContext(), file.getAbsolutePath(), true);
                    } else {
                        uri = CommonUtils.getUriForFile(getContext(), filePath, true);
                    }

                    results = new Uri[]{uri};

                    if (results == null) {
                        CommonUtils.showToast(getContext(), "上传的图片有误");
                    } else {
                        uploadImageOk(results);
                    }
                } else {
                    uploadCance();
                }
                break;


            case IMAGE_AND_VIDEO_PICTURE://（支持多张上传）

                if (resultCode == Activity.RESULT_OK) {

                    // Without data the upload is cancelled; otherwise every selected path becomes
                    // one URI in the same order.
                    if (data != null) {
                        ArrayList<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");


                        // The array is sized to the picked paths, so three picked files give three
                        // URIs.
                        results = new Uri[paths.size()];
                        for (int i = 0; i < paths.size(); i++) {

                            // Videos are never compressed; images are compressed only when the
                            // config asks for it.
                            if (CommonUtils.isVideoPath(paths.get(i))) {
                                results[i] = CommonUtils.getUriForFile(getContext(), paths.get(i), false);
                            } else {

                                // Compression runs per image, and any single failure abandons the
                                // whole batch.
                                if (mAppConfig.compressImageEnabled) {
                                    try {
                                        File file = ApkInstallUtils.compressImage(getContext(), mAppConfig.compressImageSize, paths.get(i));
                                        results[i] = CommonUtils.getUriForFile(getContext(), file.getAbsolutePath(), true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Setting results to null ends the loop and leads to the
                                        // error toast instead of uploadImageOk.
                                        results = null;
                                        break;
                                    }

                                } else {
                                    results[i] = CommonUtils.getUriForFile(getContext(), paths.get(i), true);
                                }

                            }


                        }

                        if (results == null) {
                            CommonUtils.showToast(getContext(), "上传的图片有误");
                        } else {
                            uploadImageOk(results);
                        }
                    } else {
                        uploadCance();
                    }
                } else {
                    uploadCance();
                }
                break;

            default:
                // Any other request code goes to the active browser's activityResult callback when
                // one is set.
                if (isLocalWebview()) {
                    if (localBrowser.activityResult != null) {
                        localBrowser.activityResult.run(requestCode, resultCode, data);
                    }
                } else {
                    if (x5Browser.activityResult != null) {
                        x5Browser.activityResult.run(requestCode, resultCode, data);
                    }
                }


                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to the hook; the fragment does nothing more with them.
        if (hook.onActivityResutlForPermission(requestCode, permissions, grantResults))
            return;
    }

    /**
     * @param results 上传图片成功
     */
    private void uploadImageOk(Uri[] results) {
        // Sends the URIs to the active browser's chrome client, which answers the page's file
        // request.
        if (isLocalWebview()) {
            localBrowser.getLocalBrowserChromeClient().uploadImage(results);
        } else {
            x5Browser.getX5BrowserChromeClient().uploadImage(results);
        }
    }

    /**
     * 通知web上传图片取消
     */
    private void uploadCance() {
        // Tells the active browser's chrome client the upload was cancelled.
        if (isLocalWebview()) {
            localBrowser.getLocalBrowserChromeClient().cancelUpload();
        } else {
            x5Browser.getX5BrowserChromeClient().cancelUpload();
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Without network the refresh ends at once; otherwise the pull flag keeps the loading
        // dialog away while the page reloads.
        if (CommonUtils.getNetworkType(context) == 0) {
            CommonUtils.showToast(context, "暂无网络");
            mRefreshLayout.finishRefresh(true);
        } else {
            // The pull flag is cleared in pageReadyListener when the reload finishes.
            isPullRefreshAction = true;
            reloadWeb();
        }
    }


    @Override
    public void onTabReselect(LayoutItem item, int tabIndex, boolean isJsInvoke) {
        // Does nothing before the active browser exists.
        if (isLocalWebview()) {
            if (localBrowser == null) {
                return;
            }
        } else {
            if (x5Browser == null) {
                return;
            }
        }

        // Only the fragment whose index matches the reselected tab reacts.
        if (tabIndex != index) {
            return;
        }


        String webViewUrl = "";
        if (isLocalWebview()) {
            webViewUrl = localBrowser.getUrl();//当前网页的url
        } else {
            webViewUrl = x5Browser.getUrl();//当前网页的url
        }
        // A reselect started from page script simply loads the tab's url.
        if (isJsInvoke) {//js调用的切换,直接加载该tab的链接
            loadUrl(item.getUrl());
            return;
        }


        // remark "0" restyles, "1" reloads, "2" loads the tab's own URL; null and other values do
        // nothing.
        switch (item.getRemark() == null ? "" : item.getRemark()) {
            case "0":
                setConfig(webViewUrl);//设置指定的URL样式
                setTitleText(webViewUrl);
                break;
            // Reloads the current page as it is, not the tab's configured URL.
            case "1":
                reload();//重新加载当前URL
                break;
            case "2":
                String url = webViewUrl;


                // The tab url is preferred, then its tag, then the current URL; e.g. empty url
                // with tag "a/b" targets "a/b".
                if (!TextUtils.isEmpty(item.getUrl())) {
                    url = item.getUrl();
                } else if (!TextUtils.isEmpty(item.getTag())) {
                    url = item.getTag();
                }

                //加载APP指定的URL连接
                //当前页面不走网络请求。避免重复请求
                if (TextUtils.isEmpty(webViewUrl) || url.equals(webViewUrl)) {

                    // An empty current URL or one already equal to the target only restyles, so
                    // the same page is not requested twice.
                    setConfig(webViewUrl);//设置指定的URL样式
                    setTitleText(webViewUrl);
                } else {
                    /**
                     * 标记下，如果当前页面需要重新请求的话，则需要重新显示进度条
                     */
                    isPullRefreshAction = true;
                    // The pull flag set above keeps the loading dialog away for this load.
                    if (isLocalWebview()) {
                        localBrowser.loadUrl(url);
                    } else {
                        x5Browser.loadUrl(url);
                    }

                }

                break;
            default:
                break;
        }


    }


    /**
     * LocalBrowser loads its current URL again after cacheControl(false), doing nothing when that
     * URL is empty; X5Browser is reloaded after the same call.
     */
    private void reloadWeb() {
        if (isLocalWebview()) {
            localBrowser.cacheControl(false);
            if (!TextUtils.isEmpty(localBrowser.getUrl())) {
                localBrowser.loadUrl(localBrowser.getUrl());//加载上一次成功的URL
            }
        } else {
            x5Browser.cacheControl(false);
            x5Browser.reload();
        }
    }

    @Override
    public void onClick(View v) {
        // The reload button on the error page, and the left and right navigation buttons, each act
        // on their stored function.
        switch (v.getId()) {
            case R.id.reload://失败后重新加载
                reloadWeb();
                break;

            case R.id.ivOpenLeft://左侧导航按钮
                getFunction(leftBtnFunction);
                break;
            case R.id.share://右侧导航按钮
                getFunction(rightBtnFunction);
                break;
        }
    }

    /**
     * 菜单item的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Menu id 100 triggers the hook's share and 200 starts a QR scan that reports through
        // qrCallbackName; other ids only close the popup.
        int shareType = ((NavMenuConfig.NavigtionMenu) mNavMenuConfig.getNavigtionMenu().get(position)).getId();//用于区分分享还是其他的
        switch (shareType) {

            case 100:
                hook.getShare();
                break;
            case 200:
                BrowserActions.scanQrCode(getContext(), mAppConfig.qrCallbackName);
                break;

        }
        // The popup is closed after every item.
        popuWindow.dismiss();

    }


    /**
     * 浏览器是否可以回退
     */
    public boolean canGoback() {
        // Reports false before the browser exists.
        if (isLocalWebview()) {
            return localBrowser != null ? localBrowser.canGoBack() : false;
        } else {
            return x5Browser != null ? x5Browser.canGoBack() : false;
        }
    }

    public void goBack() {
        if (isLocalWebview()) {
            if (localBrowser != null) {
                localBrowser.goBack();
            }
        } else {
            if (x5Browser != null) {
                x5Browser.goBack();
            }
        }
    }

    /**
     * 浏览器是否可以前进
     */
    public boolean canGoForward() {
        if (isLocalWebview()) {
            return localBrowser != null ? localBrowser.canGoForward() : false;
        } else {
            return x5Browser != null ? x5Browser.canGoForward() : false;
        }
    }

    public void goForward() {
        // goForward does nothing unless canGoForward is true.
        if (canGoForward()) {
            if (isLocalWebview()) {
                if (localBrowser != null) {
                    localBrowser.goForward();
                }
            } else {
                if (x5Browser != null) {
                    x5Browser.goForward();
                }
            }
        }

    }

    public void reload() {
        if (isLocalWebview()) {
            if (localBrowser != null) {
                localBrowser.reload();
            }
        } else {
            if (x5Browser != null) {
                x5Browser.reload();
            }
        }
    }


    // "0":跟随传感器旋转

    // "1":固定竖屏

    // "2":固定横屏

    // "3":反向横屏
    @Override
    public void onCreenOrientation(String tag) {

        // Each tag sets its own orientation; an unknown tag changes nothing but is still stored
        // below.
        if ("2".equals(tag)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if ("3".equals(tag)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }

        if ("1".equals(tag)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if ("0".equals(tag)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // The latest requested tag is kept under "js_orientation".
        SpUtils.put(context, "js_orientation", tag);
    }

    /**
     * 唤醒其他浏览器
     */
    @Override
    public void onAwakeOtherBrowser(final String url) {
        // An empty otherBrowserType lets the user choose from a dialog; "0" uses the first browser
        // found, and "1" to "3" each target one fixed package, showing a toast when it is missing.
        String type = mAppConfig.otherBrowserType;
        if (TextUtils.isEmpty(type)) {//弹出浏览器选择框

            final BrowserListDialog dialog = new BrowserListDialog();
            // The URL is set inside a post so getUrl is read on the browser's own thread; an empty
            // url falls back to the current page.
            if (isLocalWebview()) {
                localBrowser.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(url)) {
                            dialog.setUrl(localBrowser.getUrl());
                        } else {
                            dialog.setUrl(url);
                        }
                    }
                });

            } else {
                x5Browser.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(url)) {
                            dialog.setUrl(x5Browser.getUrl());
                        } else {
                            dialog.setUrl(url);
                        }
                    }
                });
            }
            // The dialog is shown through the activity's fragment manager.
            dialog.show(mMainActivity.getSupportFragmentManager(), "browserListDialog");
        } else {
            switch (type) {
                case "0"://系统默认
                    // Only the first entry of the browser list is used, and only when that package
                    // is installed.
                    browserList = CommonUtils.getBrowserList(context);
                    if (browserList.size() > 0 && CommonUtils.isAppInstalled(context, browserList.get(0).activityInfo.packageName)) {
                        openUrl(browserList.get(0).activityInfo.packageName, url);
                    } else {
                        CommonUtils.showToast(context, "您的手机没有安装浏览器");
                    }
                    break;
                // Fixed package names; openUrl is called only when the package is installed.
                case "1":
                    if (CommonUtils.isAppInstalled(context, "com.UCMobile")) {
                        openUrl("com.UCMobile", url);
                    } else {
                        CommonUtils.showToast(context, "您没有安装UC浏览器");
                    }
                    break;
                case "2":
                    if (CommonUtils.isAppInstalled(context, "com.tencent.mtt")) {
                        openUrl("com.tencent.mtt", url);
                    } else {
                        CommonUtils.showToast(context, "您没有安装QQ浏览器");
                    }

                    break;
                case "3":
                    if (CommonUtils.isAppInstalled(context, "com.android.chrome")) {
                        openUrl("com.android.chrome", url);
                    } else {
                        CommonUtils.showToast(context, "您没有安装谷歌浏览器");
                    }
                    break;
            }


        }
    }


    /**
     * @param packageName 调用浏览器的包名
     * @param url         打开的url
     */
    private void openUrl(final String packageName, final String url) {

        // Posted with no delay, so the work runs on the handler's thread after the current
        // message.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                PackageManager packageManager = getActivity().getPackageManager();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                String targetUrl = url;

                // An empty url opens the current page instead.
                if (TextUtils.isEmpty(targetUrl)) {

                    if (isLocalWebview()) {
                        targetUrl = localBrowser.getUrl();
                    } else {
                        targetUrl = x5Browser.getUrl();
                    }
                }
                Uri uri = Uri.parse(targetUrl);
                intent.setData(uri);
                // Resolves the package's launch activity and sends the ACTION_VIEW intent
                // explicitly to that class, so the chosen browser opens the page rather than a
                // chooser.
                ComponentName componentName = packageManager.getLaunchIntentForPackage(packageName).resolveActivity(packageManager);
                String className = componentName.getClassName();
                intent.setClassName(packageName, className);
                startActivity(intent);

            }
        }, 0);

    }

    /**
     * 导航条显示隐藏
     *
     * @param navigateState
     * @param router        0:表示js通过启动页面的回调参数调用的   1:表示长按返回调用的
     */
    @Override
    public void controlNavigatorLayout(final String navigateState, final String router) {

        // Ignored when the navigation bar is disabled or the activity has no navigation layout.
        if (!mAppConfig.navigateLayoutEnabled) {
            return;
        }

        // Checked before the router is recorded, so an override is stored only when the layout
        // exists.
        if (((MainActivity) getActivity()).mNavigateLayout == null) {
            return;
        }
        // router "1" stores the state so control() reapplies it later in place of navHideState.
        if (router.equals("1")) {
            IS_LONG_NAVIGATE = navigateState;
        }

        ((MainActivity) getActivity()).mNavigateLayout.post(new Runnable() {
            @Override
            public void run() {

                if (!TextUtils.isEmpty(navigateState)) {
                    // "0" hides the bar, animating only when it has height, and marks it as hidden
                    // by the page so scroll handling leaves it alone.
                    if (navigateState.equals("0")) {
                        int height = ((MainActivity) getActivity()).mNavigateLayout.getHeight();

                        // A bar already at zero height is not animated again.
                        if (height > 0) {
                            NavAnimationUtils.hide(((MainActivity) getActivity()).mNavigateLayout, mRootView,
                                    CommonUtils.dpToPx(getContext(), 45));
                        }
                        mMainActivity.jsNavCallGone = true;

                    } else {
                        // Any other non-empty state shows the bar, but only when its height is
                        // zero or less.
                        int height = ((MainActivity) getActivity()).mNavigateLayout.getHeight();
                        if (height <= 0) {
                            ((MainActivity) getActivity()).mNavigateLayout.setVisibility(View.VISIBLE);
                            NavAnimationUtils.show(((MainActivity) getActivity()).mNavigateLayout, CommonUtils.dpToPx(getContext(), 45));
                            mMainActivity.jsNavCallGone = false;
                        }
                    }
                } else {
                    // An empty state toggles: a GONE bar is animated back in, any other state is
                    // set GONE.
                    if (((MainActivity) getActivity()).mNavigateLayout.getVisibility() == View.GONE) {
                        NavAnimationUtils.show(((MainActivity) getActivity()).mNavigateLayout, CommonUtils.dpToPx(getContext(), 45));
                        mMainActivity.jsNavCallGone = false;
                    } else {
                        ((MainActivity) getActivity()).mNavigateLayout.setVisibility(View.GONE);
                        mMainActivity.jsNavCallGone = true;
                    }
                }

            }
        });

    }

    /**
     * 底部Tab显示隐藏
     *
     * @param tabState 底部Tab的状态
     * @param router 0:表示js通过启动页面的回调参数调用的   1:表示长按返回调用的
     */
    @Override
    public void controlBottomTabLayout(boolean state, final String tabState, String router) {

        // router "1" records the state so control() reapplies it in place of tabHideState.
        if ("1".equals(router)) {
            IS_LONG_BOTTOM = tabState;
        }

        if (mAppConfig.bottomTabEnabled) {//开启底部管理
            // Resets the shared scroll-hide state so the next upward swipe can hide the bar again.
            mMainActivity.touchHide = false;
            mMainActivity.controlBottomTabLayout(true, tabState, true);
        }
    }

    /**
     * 左侧按钮事件控制
     *
     * @param function
     */
    @Override
    public void controlNavLeftMenu(final String function, final String iconUrl, String router) {

        // Only all-digit functions show the button; "12" passes while "-1", "-2" or an empty
        // string hide it.
        if (!TextUtils.isEmpty(function) && Pattern.matches("^\\d+$", function)) {
            handler.sendEmptyMessage(0);
            // Only router "1" stores the function and icon as the long-press override.
            if (!TextUtils.isEmpty(router) && router.equals("1")) {
                IS_LONG_LEFT_BUTTON_FUNCTION = function;
                IS_LONG_LEFT_BUTTON_IMG = iconUrl;
            }
            ((MainActivity) getActivity()).dynamicLeftNavigation = function;
            leftBtnFunction = function;

            // The fallback icon comes from functionIcons for this function and is used as both
            // placeholder and error image.
            final int res = mAppConfig.functionIcons.get(function);

            ((MainActivity) getActivity()).mLeftMenu.post(new Runnable() {
                @Override
                public void run() {

                    // Loads iconUrl into the button, showing the function's own icon while loading
                    // or if loading fails.
                    Glide.with(getActivity()).load(iconUrl)
                            .apply(RequestOptions.placeholderOf(res).error(res))
                            .into(((MainActivity) getActivity()).mLeftMenu);
                }
            });


        } else {
            // Message 1 hides the left button on the handler thread.
            handler.sendEmptyMessage(1);
        }


    }

    /**
     * 右侧按钮事件控制
     *
     * @param function
     */
    @Override
    public void controlNavRightMenu(final String function, final String iconUrl, String router) {
        // Mirrors controlNavLeftMenu for the right button, with messages 3 to show and 2 to hide.
        if (!TextUtils.isEmpty(function) && Pattern.matches("^\\d+$", function)) {
            handler.sendEmptyMessage(3);

            if (!TextUtils.isEmpty(router) && router.equals("1")) {
                IS_LONG_RIGHT_BUTTON_FUNCTION = function;
                IS_LONG_RIGHT_BUTTON_IMG = iconUrl;
            }
            ((MainActivity) getActivity()).dynamicRightNavigation = function;
            rightBtnFunction = function;

            final int res = mAppConfig.functionIcons.get(function);

            ((MainActivity) getActivity()).share.post(new Runnable() {
                @Override
                public void run() {

                    Glide.with(getActivity()).load(iconUrl)
                            .apply(RequestOptions.placeholderOf(res).error(res))
                            .into(((MainActivity) getActivity()).share);
                }
            });

        } else {
            handler.sendEmptyMessage(2);
        }
    }


    /*****************************************************
     * JS调用native逻辑
     ***************************************************/

    /**
     * 指纹识别
     *
     * @param iCallback
     */
    @Override
    public void onFingerprint(final String iCallback) {
        // The page's callback name is passed through, and the result comes back as "1" or "0".
        initFingerprint(iCallback);


    }


    @Override
    public void onHistoryBack() {
        // A history-back request from the page reloads the current page.
        reload();
    }

    /**
     * 状态栏背景颜色（透明）
     *
     * @param color
     * @param router 0:表示js通过启动页面的回调参数调用的   1:表示长按返回调用的
     */

    @Override
    public void onSetStateBarColor(final String color, final String router, final boolean isControlNavBgImg) {
        int red;
        int green;
        int blue;
        try {
            // A colour that Color.parseColor rejects throws and is caught below, so nothing
            // changes.
            final int colorValue = Color.parseColor(color);
            red = Color.red(colorValue);
            green = Color.green(colorValue);
            blue = Color.blue(colorValue);

            // Posted with no delay so the view changes run on the handler thread after the current
            // message.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Skipped when the activity or its status-bar strip is gone by the time the
                    // task runs.
                    if (getActivity() == null || ((MainActivity) getActivity()).barHeight == null)
                        return;

                    // Outside a PartItem match the strip gets the config statusBarColor, or the
                    // given colour when isControlNavBgImg is true.
                    if (!isPart) {
                        if (!isControlNavBgImg) {
                            ((MainActivity) getActivity()).barHeight.setBackgroundColor(Color.parseColor(mAppConfig.statusBarColor));
                        } else {
                            ((MainActivity) getActivity()).barHeight.setBackgroundColor(colorValue);
                        }


                    }

                    // Keeps only the RGB part; e.g. "#80FF0000" is stored as opaque red, since
                    // alpha is applied separately through onJsNavBarAlpha.
                    mAppConfig.navBarColorValue = Color.rgb(red, green, blue);


                    if (mAppConfig.navigateLayoutEnabled) {

                        // router "1" records the colour for control(); any other router clears the
                        // override.
                        if ("1".equals(router)) {
                            IS_LONG_NAVBAR_COLOR = color;
                        } else {
                            IS_LONG_NAVBAR_COLOR = "";
                        }


                        // A solid colour is used when the background type is 0, for long-press
                        // calls, or when isControlNavBgImg is true; otherwise the configured
                        // background image is set.
                        if (mAppConfig.navBackgroundType == 0 ||
                                "1".equals(router) || isControlNavBgImg) {
                            mMainActivity.mNavigateLayout.setBackgroundColor(mAppConfig.navBarColorValue);
                        } else {
                            mMainActivity.mNavigateLayout.setBackgroundResource(ResUtils.getResourceId(getContext(), mAppConfig.navBackgroundImage));
                        }


                        // The configured alpha is reapplied after every colour change, passing the
                        // same router.
                        if (CommonUtils.isStringValid(CommonUtils.convertAlpha(mAppConfig.navBarAlpha))) {
                            onJsNavBarAlpha(CommonUtils.convertAlpha(mAppConfig.navBarAlpha), router);
                        }

                    }


                }
            }, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onTabBarColor(final String color, final String router, final boolean isControlTabBgImg) {

        int colorValue;
        try {
            // An unparseable colour ends the call before anything is changed or recorded.
            colorValue = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // WebActivity's page has no tab bar.
        if (mMainActivity.mTabHost == null || mMainActivity.mTabHost.getChildCount() < 1) {
            // No tab host, or one with no tabs, means nothing to colour; the alpha step below is
            // skipped too.
            return;
        }

        // The colour is applied in a posted task, while the alpha call below runs straight away
        // and posts its own task.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(router)) {
                    IS_LONG_TABBAR_COLOR = color;
                }

                // Solid colour goes on every tab view and the tab host background is cleared; this
                // path is used when tabBgImageMode is 0, for long-press calls, or when
                // isControlTabBgImg is true.
                if (mAppConfig.tabBgImageMode == 0 || "1".equals(router) || isControlTabBgImg) {//无背景图时设置纯色背景
                    for (int i = 0; i < mMainActivity.mTabHost.getTabWidget().getChildCount(); i++) {
                        View childTabViewAt = mMainActivity.mTabHost.getTabWidget().getChildTabViewAt(i);
                        childTabViewAt.setBackgroundColor(colorValue);
                    }
                    mMainActivity.mTabHost.setBackgroundResource(0);
                } else {
                    // Otherwise the tab views are made fully transparent and the configured image
                    // is set on the tab host.
                    onJsTabbarAlpha("0", "0", true);
                    mMainActivity.mTabHost.setBackgroundResource(ResUtils.getResourceId(mMainActivity, mAppConfig.tabBgImage));
                }

            }
        }, 0);


        // The configured tab alpha is reapplied with the same router and image flag.
        if (CommonUtils.isStringValid(CommonUtils.convertAlpha(mAppConfig.tabBarAlpha))) {
            onJsTabbarAlpha(CommonUtils.convertAlpha(mAppConfig.tabBarAlpha), router, isControlTabBgImg);
        }

    }

    /**
     * @param router 0:表示js通过启动页面的回调参数调用的   1:表示长按返回调用的
     */
    @Override
    public void onHideState(final String router) {
        //status栏隐藏
        handler.post(new Runnable() {
            @Override
            public void run() {

                // router "1" brings the status bar area back and router "0" hides it; other router
                // values change nothing.
                if ("1".equals(router)) {
                    // Up to KitKat the strip's height is reset once, guarded by
                    // isBarHeightVisiable.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT
                            && !((MainActivity) getActivity()).isBarHeightVisiable) {
                        ((MainActivity) getActivity()).isBarHeightVisiable = true;

                        View barHeight = ((MainActivity) getActivity()).barHeight;

                        SystemBarHelper.setHeight(getContext(), barHeight);
                    } else {
                        try {
                            // The strip is set to twice the status bar height, e.g. 48px for a
                            // 24px bar, and made visible when the nav bar is translucent.
                            if (Float.parseFloat(mAppConfig.navBarAlpha) < 1) {
                                View barHeight = ((MainActivity) getActivity()).barHeight;

                                ViewGroup.LayoutParams barParams = barHeight.getLayoutParams();
                                barParams.height = SystemBarHelper.getStatusBarHeight(getContext()) * 2;
                                barHeight.setLayoutParams(barParams);
                                ((MainActivity) getActivity()).barHeight.setVisibility(View.VISIBLE);
                            } else if (Float.parseFloat(mAppConfig.navBarAlpha) == 1) {
                                View barHeight = ((MainActivity) getActivity()).barHeight;

                                ViewGroup.LayoutParams barParams = barHeight.getLayoutParams();
                                barParams.height = SystemBarHelper.getStatusBarHeight(getContext()) * 2;
                                barHeight.setLayoutParams(barParams);

                            }


                            // With both bars translucent, barHeight2 is sized to match the strip.
                            if (Float.parseFloat(mAppConfig.navBarAlpha) < 1 && Float.parseFloat(mAppConfig.tabBarAlpha) < 1) {
                                View view = mMainActivity.findViewById(R.id.barHeight2);
                                ViewGroup.LayoutParams params = view.getLayoutParams();
                                params.height = SystemBarHelper.getStatusBarHeight(getContext()) * 2;
                                view.setLayoutParams(params);

                            }


                            // A fully opaque nav bar lays content out behind the system bars;
                            // otherwise FLAG_FULLSCREEN is cleared so the status bar shows again.
                            if (Float.parseFloat(mAppConfig.navBarAlpha) == 1) {
                                //状态栏设置透明（全屏）
                                mMainActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                            } else {
                                mMainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                            }


                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                }

                // Hiding resets the strip to one status bar height and clears isBarHeightVisiable.
                if ("0".equals(router)) {

                    ((MainActivity) getActivity()).isBarHeightVisiable = false;

                    View barHeight = ((MainActivity) getActivity()).barHeight;
                    ViewGroup.LayoutParams barParams = barHeight.getLayoutParams();
                    // For a 24px status bar the strip becomes 24px here, against 48px in the
                    // router "1" path.
                    barParams.height = SystemBarHelper.getStatusBarHeight(getContext());
                    barHeight.setLayoutParams(barParams);


                    // An opaque nav bar uses sticky immersive full screen; otherwise the window
                    // flag FLAG_FULLSCREEN hides the status bar.
                    if (Float.parseFloat(mAppConfig.navBarAlpha) == 1) {
                        //状态栏设置透明（全屏）
                        mMainActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    } else {
                        mMainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    }


                    // Both bars translucent: barHeight2 takes the strip's height; only the nav bar
                    // translucent: the strip is made invisible.
                    if (Float.parseFloat(mAppConfig.navBarAlpha) < 1 && Float.parseFloat(mAppConfig.tabBarAlpha) < 1) {
                        View view = mMainActivity.findViewById(R.id.barHeight2);
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        params.height = barParams.height;
                        view.setLayoutParams(params);

                    } else if (Float.parseFloat(mAppConfig.navBarAlpha) < 1) {
                        ((MainActivity) getActivity()).barHeight.setVisibility(View.INVISIBLE);

                    }

                }

            }
        });


    }


    @Override
    public void onJsRefreshEnable(String state, String router) {

        // router "1" records the state even when it is neither "1" nor "0".
        if ("1".equals(router)) {
            IS_LONG_REFRESH = state;
        }

        // Only "1" enables and "0" disables; any other value leaves the refresh layout unchanged.
        if ("1".equals(state)) {
            mRefreshLayout.setEnableRefresh(true);//刷新控件是否可用
        } else if ("0".equals(state)) {
            mRefreshLayout.setEnableRefresh(false);//刷新控件是否可用
        }
    }

    @Override
    public void onImageClick(String imageUrl) {
        // Opens the gallery at the clicked image's position in the list collected by
        // pageReadyListener, or at 0 when the URL is not in it.
        int index = 0;
        if (mAppConfig.getImageUrls().indexOf(imageUrl) > -1) {
            index = mAppConfig.getImageUrls().indexOf(imageUrl);
        }
        // Passes the URL list, no second list, the start index and type 1.
        hook.showWebImage(mAppConfig.getImageUrls(), null, index, 1);//图片列表为url，type=1，index默认为0
    }


    @Override
    public void onJsTitleName(final String titleName, final String titleNameColor) {

        // Empty values leave the current title or colour as they are.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {

                if (!TextUtils.isEmpty(titleName)) {
                    mMainActivity.title.setText(titleName);
                }

                if (!TextUtils.isEmpty(titleNameColor)) {
                    int color = Color.parseColor(titleNameColor);
                    ((MainActivity) getActivity()).title.setTextColor(color);
                }


            }
        });

    }

    /**
     * 导航条透明度
     *
     * @param alpha  透明度 0–255，0：完全透明；255：完全不透明
     * @param router 0:表示js通过启动页面的回调参数调用的   1:表示长按返回调用的
     */

    @Override
    public void onJsNavBarAlpha(final String alpha, final String router) {
        // Stored before posting, so the override is kept even if the task later fails.
        if (router.equals("1")) {
            IS_LONG_NAV_ALPHA = alpha;
        }


        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The value is an integer 0–255 applied to both backgrounds; e.g. "128" leaves the
                // nav bar and status strip about half transparent.
                mMainActivity.mNavigateLayout.getBackground().setAlpha(Integer.parseInt(alpha));
                mMainActivity.barHeight.getBackground().setAlpha(Integer.parseInt(alpha));
                try {
                    // The divider line is hidden when the configured nav alpha is below 1 and
                    // shown otherwise, whatever alpha was passed in.
                    if (Float.parseFloat(mAppConfig.navBarAlpha) < 1) {
                        View navLine = mMainActivity.findViewById(R.id.navLine);
                        navLine.setVisibility(View.GONE);
                    } else {
                        View navLine = mMainActivity.findViewById(R.id.navLine);
                        navLine.setVisibility(View.VISIBLE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * @param alpha
     * @param router 0:表示js通过启动页面的回调参数调用的   1:表示长按返回调用的
     * @param isControlTabBgImg 是否是前端切换的，前端切换的不走多图背景
     */
    @Override
    public void onJsTabbarAlpha(final String alpha, final String router, final boolean isControlTabBgImg) {
        // Skipped when the activity has no tab host; the override is recorded only after that
        // check.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (((MainActivity) getActivity()).mTabHost == null) {
                    return;
                }
                // router "1" records the alpha for control() to reapply.
                if (router.equals("1")) {
                    IS_LONG_TAB_ALPHA = alpha;
                }

                // Per-tab backgrounds get the alpha when tabBgImageMode is 0, for long-press
                // calls, or when isControlTabBgImg is true; otherwise the tab host's image
                // background does.
                if (mAppConfig.tabBgImageMode == 0 || "1".equals(router) || isControlTabBgImg) {

                    // The loop runs over the configured tab count, so the tab widget must hold at
                    // least that many tabs.
                    for (int i = 0; i < mAppConfig.navigation.getTabBar().getItems().size(); i++) {
                        TabWidget tabWidget = ((MainActivity) getActivity()).mTabHost.getTabWidget();
                        View childAt = tabWidget.getChildTabViewAt(i);
                        childAt.getBackground().setAlpha(Integer.parseInt(alpha));
                    }

                } else {
                    ((MainActivity) getActivity()).mTabHost.getBackground().setAlpha(Integer.parseInt(alpha));
                }

            }
        });


    }

    /**
     * 控制抽屉的滑动
     *
     * @param gesture 2可以 其他不可以
     */
    @Override
    public void onSetDrawerLayout(final String gesture) {

        // Skipped when the activity has no drawer.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mMainActivity.mDrawerLayout == null) {
                    return;
                }

                // Only "2" unlocks the drawer; any other value locks it closed.
                if (gesture.equals("2")) {
                    mMainActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                } else {
                    mMainActivity.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }


        });
    }

    /**
     * 左侧菜单打开关闭
     *
     * @param state "1":打开 "0":关闭 空:切换
     */
    @Override
    public void controlLeftMenuLayout(final String state) {
        // Posted to the main thread and skipped without a drawer.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mMainActivity.mDrawerLayout == null) {
                    return;
                }
                // "1" opens; an empty state opens only when the drawer is closed; everything else
                // closes, e.g. "" on an open drawer closes it.
                if ("1".equals(state) || TextUtils.isEmpty(state) && !mMainActivity.mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mMainActivity.openLeftMenu();
                } else {
                    mMainActivity.closeLeftMenu();
                }
            }
        });
    }

    @Override
    public void onStepNum(String iCallback) {// H5->APP,iCallback为H5传入的回调方法名
        // Answers only when step counting is on; nothing is sent back otherwise.
        if (SportStepCommponent.getStepInstance().isOpenStport()) {
            try {
                int step = SportStepCommponent.getStepInstance().getCurrentTimeSportStep();
                // A negative count is treated as no reading and produces no callback.
                if (step > -1) {// 结果处理
                    String script = JavaScriptUtils.geneciCallbackFunction(iCallback, "" + step);
                    JavaScriptUtils.postJsInWebView(context, this.getBrowser(), script);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 长按返回图片|连接|
     *
     * @param view
     * @return
     */
    @Override
    public boolean onLongClick(View view) {
        // When disabled the long press is consumed, so the browser's own long-press handling does
        // not run either.
        if (mAppConfig.longClickDisabled) {
            return true;
        }
        if (isLocalWebview()) {
            // The hit-test result describes what was under the press; its extra holds the image or
            // link URL.
            WebView.HitTestResult result = localBrowser.getHitTestResult();
            int type = result.getType();

            if (type == WebView.HitTestResult.IMAGE_TYPE) {
                showWindow(type, result.getExtra(), null);
                return true;
            } else if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                // Image links need both URLs, so requestFocusNodeHref fills the message and the
                // handler opens the menu on case 6.
                Message message = handler.obtainMessage();
                message.what = 6;
                localBrowser.requestFocusNodeHref(message);
                return true;
            } else if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                showWindow(type, null, result.getExtra());
                return true;
            }

        } else {
            // Same three cases using the X5Browser hit-test types.
            com.tencent.smtt.sdk.WebView.HitTestResult result = x5Browser.getHitTestResult();
            int type = result.getType();
            if (type == com.tencent.smtt.sdk.WebView.HitTestResult.IMAGE_TYPE) {
                showWindow(type, result.getExtra(), null);
                return true;
            } else if (type == com.tencent.smtt.sdk.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                Message message = handler.obtainMessage();
                message.what = 6;
                x5Browser.requestFocusNodeHref(message);

                return true;
            } else if (type == com.tencent.smtt.sdk.WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                showWindow(type, null, result.getExtra());

                return true;
            }
        }
        // Other targets return false so the browser handles the press normally.
        return false;
    }


    /**
     * Runs a navigation function code against the active browser through WebViewUtils.
     */
    public void getFunction(String type) {
        WebViewUtils.getFunction(mMainActivity, this, getBrowser(), type);
    }

    /**
     * Returns null when the active browser has not been created.
     */
    public String getUrl() {
        if (isLocalWebview()) {
            if (localBrowser != null) {
                return localBrowser.getUrl();
            }
        } else {
            if (x5Browser != null) {
                return x5Browser.getUrl();

            }
        }

        return null;
    }

    /**
     * Prefers X5Browser whenever it is set; otherwise posts to LocalBrowser if that exists.
     */
    public void postJS(String url) {
        if (x5Browser != null) {
            x5Browser.postJs(url);
        } else {
            if (localBrowser != null) {
                localBrowser.postJs(url);
            }
        }
    }

    /**
     * 转义嵌入到JS单引号字符串中的文本
     */
    private static String escapeJsString(String text) {
        // Null passes through as null for the caller to concatenate.
        if (text == null) {
            return null;
        }
        // Backslashes are escaped first so the escapes added later are not doubled; e.g. it's
        // becomes it\'s and a line break becomes \n.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }


    /**
     * 发起指纹识别
     *
     * @param iCallback（用于指定成功失败或者取消时回调的方法）
     */
    private void initFingerprint(final String iCallback) {

        // Stops any identification still running before a new checker is made.
        if (mFingerprintIdentify != null) {
            mFingerprintIdentify.cancelIdentify();
        }

        // Any exception reports "0" to the page through the active browser.
        mFingerprintIdentify = new FingerprintChecker(getActivity(), new BaseFingerprint.ExceptionListener() {
            @Override
            public void onException(Throwable throwable) {
                String exception = throwable.getLocalizedMessage();
                Log.e("tag", "Exception：" + exception);

                // For callback "onFp" the page receives javascript:onFp("0").
                String js = "javascript:" + iCallback + "(\"0\")";
                if (isLocalWebview()) {
                    localBrowserPost(js);
                } else {
                    x5BrowserPost(js);
                }

            }
        });

        // Unsupported hardware reports "0" at once without starting identification.
        if (mFingerprintIdentify.isSupported()) {//支持
            Toast.makeText(context, "请按下指纹按钮识别", Toast.LENGTH_SHORT).show();

            // Success posts "1", failure posts "0", and a mismatch only shows the remaining count.
            mFingerprintIdentify.startIdentify(3, new BaseFingerprint.IdentifyListener() {

                @Override
                public void onSucceed() {
                    String js = "javascript:" + iCallback + "(\"1\")";
                    if (isLocalWebview()) {
                        localBrowserPost(js);
                    } else {
                        x5BrowserPost(js);
                    }

                }

                @Override
                public void onNotMatch(int availableTimes) {
                    // No callback is sent on a mismatch; the page waits for success or failure.
                    Toast.makeText(context, "还可以尝试" + availableTimes + "次", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailed() {
                    String js = "javascript:" + iCallback + "(\"0\")";
                    if (isLocalWebview()) {
                        localBrowserPost(js);
                    } else {
                        x5BrowserPost(js);
                    }
                }
            });
        } else {//不支持"0"
            String js = "javascript:" + iCallback + "(\"0\")";
            if (isLocalWebview()) {
                localBrowserPost(js);
            } else {
                x5BrowserPost(js);
            }
        }
    }


    /**
     * Handles every row of the long-press sheet using the page and image URLs captured when the
     * sheet was built.
     */
    class ShareMenuClickListener implements View.OnClickListener {
        String pageUrl, imageUrl;


        public ShareMenuClickListener(String pageUrl, String imageUrl) {
            this.pageUrl = pageUrl;
            this.imageUrl = imageUrl;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View v) {

            // Each action re-checks its feature flag; a disabled one shows a toast and returns
            // early, which leaves the sheet open.
            switch (v.getId()) {
                case R.id.copyImageUrl:
                    // The copy uses imageUrl, which is null for plain links.
                    if (!mAppConfig.copyImageUrlEnabled) {
                        Toast.makeText(mMainActivity, "您还没有开启此功能", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    CommonUtils.copyToClipboard(context, imageUrl);
                    break;
                case R.id.copyUrl:
                    if (!mAppConfig.copyUrlEnabled) {
                        Toast.makeText(mMainActivity, "您还没有开启此功能", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    CommonUtils.copyToClipboard(context, pageUrl);
                    break;
                case R.id.openBrowser:
                    if (!mAppConfig.openBrowserEnabled) {
                        Toast.makeText(mMainActivity, "您还没有开启此功能", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(pageUrl));//需要打开的网址
                    startActivity(intent);
                    break;
                case R.id.saveImage:
                    if (!mAppConfig.saveImageEnabled) {
                        Toast.makeText(mMainActivity, "您还没有开启此功能", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Saving needs storage permission; when checkPermission reports false nothing
                    // is saved, but the sheet is still dismissed below.
                    if (PermissionUtils.checkPermission(getActivity(), true, AppConfig.STORAGE_PERMISSION_121, AppConfig.STORAGE_PERMISSION_1210)) {

                        // Data URIs are decoded and written locally; any other URL is downloaded.
                        if (imageUrl.contains("data:image/")) {//base 64的图片
                            String storeDirPath = Environment.getExternalStorageDirectory().getPath();
                            File appDir = new File(storeDirPath + File.separator + context.getPackageName());
                            // The folder named after the package is created under external storage
                            // when it is missing.
                            if (!appDir.exists()) {
                                appDir.mkdir();
                            }

                            try {
                                // The file path comes from DownloadDirUtils, and the saved file is
                                // scanned so it shows in the gallery.
                                String path = DownloadDirUtils.getImageFile(imageUrl).getAbsolutePath();
                                //将这些Base64字符串转换成图片并保存在本地。
                                CommonUtils.saveBase64Image(imageUrl, path);
                                ApkInstallUtils.scanFile(context, path);
                                Toast.makeText(context, "已保存到手机相册!", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // The download reports through getDownPath; an empty path counts as a
                            // failure.
                            ImageDownloader.downloadImage(true, imageUrl, null, null, new ImageDownloader.DownloadCallback() {
                                @Override
                                public void onDownPath(List<String> path) {

                                }

                                @Override
                                public void getDownPath(String path) {
                                    if (!TextUtils.isEmpty(path)) {
                                        ApkInstallUtils.scanFile(context, path);
                                        Toast.makeText(context, "已保存到手机相册!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            });
                        }
                    }

                    break;

                // QR decoding of the image also needs storage permission first.
                case R.id.qrCode://识别图片中的二维码

                    if (PermissionUtils.checkPermission(getActivity(), true, AppConfig.STORAGE_PERMISSION_122, AppConfig.STORAGE_PERMISSION_1220)) {
                        QRCodeComponent.image(getActivity(), imageUrl);
                    }
                    break;

            }
            // Every action that does not return early closes the sheet, including cancel.
            bottomSheetDialog.dismiss();
        }
    }


    /**
     * Receives in-process broadcasts from push, scanning and login components and hands their
     * results to the page as JavaScript.
     */
    class BroadcastActionReceiver extends BroadcastReceiver {
        public static final String PUSH_TAG_ACTION = "com.com.jsyh.pushlibrary.jpush.setTag";
        public static final String MI_ACTION = "com.telvolio.webapp.activity.MainActivity.Mi";
        public static final String LONG_CLICK_IMAGE_ACTION = "com.momo.zxing.utils.LongClickImage";
        public static final String WEIBO_SHARE_CALLBACK_ACTION = "weibo_share_callback";
        public static final String WEIBO_LOGIN_CALLBACK_ACTION = "weibo_login_callback";
        public static final String WEIBO_LOGIN_CANCEL_ACTION = "weibo_login_callback_cancel";
        public static final String HW_PUSH_CALLBACK_ACTION = "hw_push_callback";


        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            String action = intent.getAction();
            // Passes the tag-setting callback name and result to PushComponent for the active
            // browser.
            if (PUSH_TAG_ACTION.equals(action)) {
                String callback = intent.getStringExtra("callback");
                String result = intent.getStringExtra("result");
                PushComponent.setJPushTagResult(receiverContext, getBrowser(), callback, result);
            }


            // Calls the pending callback with the "code" extra as its argument.
            if (MI_ACTION.equals(action)) {
                String regId = intent.getStringExtra("code");
                String jsMethod = JavaScriptUtils.geneciCallbackFunction(AppConfig.pendingCallbackName, regId);
                JavaScriptUtils.postJsInWebView(receiverContext, getBrowser(), jsMethod);
            }


            // Decides where a long-press scan result goes, then resets displayMode to 1.
            if (LONG_CLICK_IMAGE_ACTION.equals(action)) {
                String result = intent.getStringExtra("result");
                // In display mode 1, qrResultMode "0" calls the page's qrResult, any other value
                // goes to codeResult.
                if (AppConfig.displayMode == 1) {
                    if (mAppConfig.qrResultMode.equals("0")) {
                        String script = "javascript:qrResult('" + escapeJsString(result) + "')";
                        JavaScriptUtils.postJsInWebView(getContext(), getBrowser(), script);
                    } else {
                        codeResult(result);
                    }
                } else if (AppConfig.defaultDisplayMode.equals("0")) {
                    // The result is escaped before it is placed inside the single-quoted argument
                    // so its quotes cannot end the string.
                    String script = "javascript:" + mAppConfig.qrCallbackName + "('" + escapeJsString(result) + "')";
                    JavaScriptUtils.postJsInWebView(getContext(), getBrowser(), script);
                } else {
                    codeResult(result);
                }
                // Every scan result resets displayMode to 1 for the next one.
                AppConfig.displayMode = 1;
            }

            if (WEIBO_SHARE_CALLBACK_ACTION.equals(action)) {
                int code = intent.getIntExtra("code", -1);
                // Swaps 0 and 1 before reporting; e.g. an intent code 0 reaches the page as 1,
                // while -1 or 2 pass through unchanged.
                switch (code) {
                    case 0:
                        code = 1;
                        break;
                    case 1:
                        code = 0;
                        break;
                }

                // Nothing is sent when no share callback name is stored.
                if (!TextUtils.isEmpty(BrowserActions.shareCallback)) {
                    String script = JavaScriptUtils.geneciCallbackFunction(BrowserActions.shareCallback, code + "");
                    JavaScriptUtils.postJsInWebView(receiverContext, getBrowser(), script);
                }

            }


            //微博登录回调
            if (WEIBO_LOGIN_CALLBACK_ACTION.equals(action)) {
                // Token, uid and refresh token are read from the extras and passed to
                // WeiboComponent together with the activity.
                Bundle bundle = intent.getExtras();
                final String token = bundle.getString("token");
                final String uid = bundle.getString("uid");
                final String refresh_token = bundle.getString("refreshToken");
                WeiboComponent.handleLoginResult(mMainActivity, uid, token, refresh_token);
            }

            // A cancelled login is reported through the activity's loginError.
            if (WEIBO_LOGIN_CANCEL_ACTION.equals(action)) {
                mMainActivity.loginError("取消登录");
            }

            // Calls the pending callback with the received token.
            if (HW_PUSH_CALLBACK_ACTION.equals(action)) {
                String token = intent.getStringExtra("token");
                String js = JavaScriptUtils.geneciCallbackFunction(AppConfig.pendingCallbackName, token);
                JavaScriptUtils.postJsInWebView(receiverContext, getBrowser(), js);
            }
        }

    }


    /**
     * Polls progress about once a second against the two timeouts and, on the first one hit, stops
     * itself and sends message 1 to LoadTimeoutHandler.
     */
    public class LoadProgressThread extends Thread {

        @Override
        public void run() {
            // The thread keeps its own identity so it can tell when start() or TimingStop has
            // replaced it.
            Thread currentThread = Thread.currentThread();
            super.run();

            // Loops only while this thread is still the one stored in the field.
            while (thread == currentThread) {

                // Reaching 100 ends the watch with no message.
                if (loadProgress == 100) {
                    TimingStop();//停止定时器
                } else if (loadProgress < 70 && timer >= loadingTime_70) {
                    // With the 20-second default, progress still under 70 when timer reaches 20
                    // sends the timeout message.
                    TimingStop();//停止定时器
                    mLoadhandler.sendEmptyMessage(1);

                } else if (loadProgress < 100 && timer >= loadingTime_100) {
                    // Progress of 70 or more that has not reached 100 within loadingTime_100 ticks
                    // also times out.
                    TimingStop();//停止定时器
                    mLoadhandler.sendEmptyMessage(1);

                }

                try {
                    // timer counts the ticks, and sleep spaces them about one second apart.
                    timer++;
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the thread that built the fragment, so the dialog is created there rather than on
     * the watcher thread.
     */
    class LoadTimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1, sent by LoadProgressThread, is handled.
            if (msg.what == 1) {
                // The reload dialog appears only after an ad was clicked and while the fragment is
                // still added.
                if (AppConfig.adClicked && isAdded()) {
                    customDialog = new ConfirmDialog(context, "title"
                            , null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customDialog.dismiss();
                                    reload();
                                }
                            });
                    customDialog.showMessage(getResources().getString(R.string.load_fail_hint),
                            getResources().getString(R.string.load_fail_cancel),
                            getResources().getString(R.string.load_fail_sure));
                }

                // A timeout also ends the first load, so later loads can show the loading dialog.
                if (isFirstLoad) {
                    isFirstLoad = false;
                }

            }


        }
    }


    /**
     * 上传图片或视频请求码
     */
    private static final int IMAGE_AND_VIDEO_PICTURE = 233;
    /**
     * 拍照请求码
     */
    private static final int IMAGE_CAPTURE = 257;


}
