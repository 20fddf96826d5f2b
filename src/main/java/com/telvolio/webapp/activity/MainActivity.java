package com.telvolio.webapp.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.systembar.SystemBarHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nineoldandroids.view.ViewHelper;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.listener.GetInstallParamsListener;
import com.telvolio.kioygsf.R;
import com.telvolio.webapp.browser.JavaScriptUtils;
import com.telvolio.webapp.browser.WebViewUtils;
import com.telvolio.webapp.browser.listeners.ChangeBottomMenuListener;
import com.telvolio.webapp.browser.listeners.NetChangeListeners;
import com.telvolio.webapp.browser.listeners.PermissionListener;
import com.telvolio.webapp.browser.local.LocalBrowserChromeClient;
import com.telvolio.webapp.component.LoginListener;
import com.telvolio.webapp.component.PushComponent;
import com.telvolio.webapp.component.QRCodeComponent;
import com.telvolio.webapp.component.WeiboComponent;
import com.telvolio.webapp.component.ai.SpeechRecogComponent;
import com.telvolio.webapp.component.qq.TencentComponent;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.dialog.ConfirmDialog;
import com.telvolio.webapp.dialog.LoginDialog;
import com.telvolio.webapp.eventbus.MainActivityHook;
import com.telvolio.webapp.fragment.ContainerFragment;
import com.telvolio.webapp.fragment.LeftMenuFragment;
import com.telvolio.webapp.fragment.OnTabReselectListener;
import com.telvolio.webapp.fragment.SplashDialogFragment;
import com.telvolio.webapp.fragment.WebFragment;
import com.telvolio.webapp.manager.ActivityStack;
import com.telvolio.webapp.manager.ResultCallbackManager;
import com.telvolio.webapp.modes.AddContact;
import com.telvolio.webapp.modes.AdveMode;
import com.telvolio.webapp.modes.BottomMenu;
import com.telvolio.webapp.modes.BottomMenuItemModel;
import com.telvolio.webapp.modes.ContactModel;
import com.telvolio.webapp.modes.FloatMenuItem;
import com.telvolio.webapp.modes.RecordModel;
import com.telvolio.webapp.modes.SHARE_MEDIA;
import com.telvolio.webapp.modes.Threeparty;
import com.telvolio.webapp.service.VideoDownloadService;
import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.utils.BrowserActions;
import com.telvolio.webapp.utils.ClickReporter;
import com.telvolio.webapp.utils.CommonUtils;
import com.telvolio.webapp.utils.ContactHelper;
import com.telvolio.webapp.utils.DrawableUtils;
import com.telvolio.webapp.utils.HintDialog;
import com.telvolio.webapp.utils.ImageDownloader;
import com.telvolio.webapp.utils.JsonUtils;
import com.telvolio.webapp.utils.LogUtils;
import com.telvolio.webapp.utils.MainThreadHandler;
import com.telvolio.webapp.utils.NavAnimationUtils;
import com.telvolio.webapp.utils.PermissionRequester;
import com.telvolio.webapp.utils.ResUtils;
import com.telvolio.webapp.utils.ScreenshotObserverHelper;
import com.telvolio.webapp.utils.SpUtils;
import com.telvolio.webapp.utils.UpdateHelper;
import com.telvolio.webapp.views.MenuClickListener;
import com.telvolio.webapp.views.MenuItemClickListener;
import com.telvolio.webapp.views.MenuPopup;
import com.telvolio.webapp.views.MyDrawerLayout;
import com.telvolio.webapp.views.MyFragmentTabHost;
import com.telvolio.webapp.views.PopupMenuWindow;
import com.telvolio.webapp.views.SuspensionPopup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implemented interfaces let tabs, bottom menu changes, network monitoring, the permission
 * helper, full-screen video, third-party login and the popup menus all call back into this single
 * activity.
 */
public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener, ChangeBottomMenuListener, NetChangeListeners, PermissionListener, LocalBrowserChromeClient.VideoFullScreenCallback, LoginListener, MenuClickListener, MenuItemClickListener {
    public MyDrawerLayout mDrawerLayout;
    public ImageView mLeftMenu;
    public View barHeight;
    /**
     * Set to false when a landscape turn at or below API 19 resizes the status bar spacer, so the
     * next portrait turn adds the status bar height back only once.
     */
    public boolean isBarHeightVisiable = true;
    public MyFragmentTabHost mTabHost;
    public ContentObserver contentObserver;
    public RelativeLayout mNavigateLayout;
    public TextView copyright;
    public ImageView share;
    /**
     * onDestroy unregisters contentObserver through ScreenshotObserverHelper only when this flag
     * is true and the observer is non-null.
     */
    public boolean startScreenshort;
    public TextView title;
    /**
     * While true, controlBottomTabLayout returns at once and leaves the tab bar as it is.
     */
    public boolean touchHide;
    /**
     * These override the configured right and left navigation actions in onClick; when one is
     * empty, the first click copies config.rightNavigation or config.leftNavigation into it and
     * keeps that value from then on.
     */
    public String dynamicRightNavigation;
    public String dynamicLeftNavigation;
    /**
     * Name of the page function that postJsCallbackMethod calls with a pay result code; it is
     * static and is set to null after one call, so each registered name receives one result.
     */
    public static String jsCallbackMethod;
    /**
     * Tab bar height in pixels: set from the configured height in buildTabItems, refreshed from
     * the measured height in onWindowFocusChanged, and used by controlBottomTabLayout to restore
     * or animate the bar, which falls back to 58dp while this is still 0.
     */
    public int tabHostHeight;
    /**
     * Holds the last gone value passed to controlBottomTabLayout with callGone true; calls with
     * callGone false leave it unchanged.
     */
    public boolean jsTabCallGone;
    public boolean jsNavCallGone;
    /**
     * Action of the local broadcast that PayReceiver is registered for in initView.
     */
    public static final String PAY_ACTION = "com.telvolio.webapp.activity.MainActivity.PAY";
    private String leftNavigationConfig;
    private String rightNavigationConfig;
    /**
     * Number of configured tab items, handed to PopupMenuWindow when a tab's sub menu is shown.
     */
    private int tabCount;
    private ConfirmDialog quitDialog;
    private ContactHelper contactHelper;
    private WebFragment currentWebFragment;
    /**
     * Time in milliseconds of the back press that opened the current two-second quit window in
     * quitOnDoubleBack.
     */
    private long lastBackPressTime;
    private MenuPopup menuPopup;
    private ConfirmDialog qrDialog;
    private LoginDialog loginDialog;
    private Uri pickedImageUri;
    private UpdateHelper updateHelper;
    private MainActivityHook mainActivityHook;

    private PopupMenuWindow subMenuPopup;
    /**
     * Created with the activity, registered with LocalBroadcastManager in initView and
     * unregistered in onDestroy.
     */
    private PayReceiver payReceiver = new PayReceiver();
    private SystemDialogReceiver systemDialogReceiver;
    private ImageButton suspensionLeftButton;
    private ImageButton suspensionRightButton;
    private SuspensionPopup suspensionPopup;

    /**
     * The hook is created first because onResume, onStop, onDestroy and onRequestPermissionsResult
     * call it without a null check. Push setup follows, then the optional close-system-dialogs
     * receiver and the install-parameter lookup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivityHook = new MainActivityHook();
        mainActivityHook.onCreateActivity(this);
        PushComponent.initPush(this);
        // This receiver is kept in a field so that onDestroy unregisters it.
        if (config.jsEventsEnabled) {
            systemDialogReceiver = new SystemDialogReceiver();
            IntentFilter filter = new IntentFilter(
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(systemDialogReceiver, filter);
        }
        // ShareInstall reads install parameters from the launch intent and answers through
        // shareInstallCallback; onNewIntent repeats the lookup for intents delivered later.
        if (config.shareInstallEnabled) {
            ShareInstall.getInstance().getInfo(getIntent(), shareInstallCallback);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mainActivityHook.resume();
        // A login dialog still open when the activity resumes is dismissed, so it does not stay
        // over the page after returning from another screen.
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mainActivityHook.onStop();
    }

    /**
     * A new dialog is created only when none exists or the old one is no longer showing, so
     * repeated calls do not stack dialogs.
     */
    public void showLoginDialog() {
        if (loginDialog == null || !loginDialog.isShowing()) {
            loginDialog = new LoginDialog(this);
            loginDialog.show();
        }
    }

    /**
     * Receives PAY_ACTION broadcasts sent through LocalBroadcastManager, closes any login dialog
     * and forwards the "code" extra to the page's pay callback. The string concatenation turns a
     * missing extra into the text "null", so the page then receives "null" rather than nothing.
     */
    class PayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent data) {
            if (loginDialog != null) {
                loginDialog.dismiss();
            }
            if ("com.telvolio.webapp.activity.MainActivity.PAY".equals(data.getAction())) {
                String code = data.getStringExtra("code");
                if (CommonUtils.isLocalBrowser(context)) {
                    postJsCallbackMethod("" + code);
                } else {
                    postJsCallbackMethod("" + code);
                }
            }
        }
    }


    @Override
    public void initView() {
        // The screen orientation set at start is kept in AppConfig, so pages without a part
        // config of their own return to it (WebFragment.control).
        AppConfig.startOrientation = CommonUtils.getScreenOrientation(this);
        new HintDialog(this, true);
        // The splash is a DialogFragment on the platform fragment manager, shown over the content
        // that is set below.
        SplashDialogFragment splashDialogFragment = new SplashDialogFragment();
        splashDialogFragment.show(getFragmentManager(), "splashFragment");
        //支付回调结果广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(PAY_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(payReceiver, filter);
        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(R.style.AppTheme);
        // The layout depends on which alpha values are valid: navAlpha only gives
        // activity_main_nav_alpha, bottomAlpha only gives activity_main_tab_alpha, both give
        // activity_main_full and neither gives activity_main. For example navAlpha "128" with no
        // valid bottomAlpha picks the nav alpha layout.
        if (CommonUtils.isStringValid(config.navAlpha) && !CommonUtils.isStringValid(config.bottomAlpha)) {
            setContentView(R.layout.activity_main_nav_alpha);
        } else if (!CommonUtils.isStringValid(config.navAlpha) && CommonUtils.isStringValid(config.bottomAlpha)) {
            setContentView(R.layout.activity_main_tab_alpha);
        } else if (CommonUtils.isStringValid(config.bottomAlpha) && CommonUtils.isStringValid(config.navAlpha)) {
            setContentView(R.layout.activity_main_full);
        } else {
            setContentView(R.layout.activity_main);
        }
        initNavigation();
        //Android 4.4及以上状态栏颜色方案
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From API 19 the status bar is made immersive with zero alpha, and the barHeight
            // spacer, sized to the status bar height and filled with statusBarColor, sits where
            // the status bar draws at the top of the layout.
            barHeight = findViewById(R.id.barHeight);
            SystemBarHelper.immersiveStatusBar(this, 0.0F);
            // When both statusBarAlpha and navBarAlpha are below 1, the second spacer is shown at
            // twice the status bar height. Float.parseFloat throws on a null or non-numeric value
            // here, and nothing catches it.
            if (Float.parseFloat(config.statusBarAlpha) < 1.0F && Float.parseFloat(config.navBarAlpha) < 1.0F) {
                View view = findViewById(R.id.barHeight2);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = SystemBarHelper.getStatusBarHeight(this) * 2;
                view.setLayoutParams(layoutParams);
                view.setVisibility(View.VISIBLE);
            }
            barHeight.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = barHeight.getLayoutParams();
            layoutParams.height = SystemBarHelper.getStatusBarHeight(this);
            barHeight.setLayoutParams(layoutParams);
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on anything else.
            barHeight.setBackgroundColor(Color.parseColor(config.statusBarColor));
            if (config.navigateLayoutEnabled && CommonUtils.isStringValid(config.navAlpha)) {
                // With the navigation bar visible and navAlpha set, the spacer takes the bar's alpha.
                barHeight.setBackgroundColor(CommonUtils.colorWithAlpha(config.statusBarColor, Integer.parseInt(config.navAlpha)));
            }
            SystemBarHelper.setHeight(this, barHeight);
            // Only the value 1 turns on the light status bar here; checkUpdate later sets or
            // clears the same flag from statusBarIconMode.
            if (config.lightStatusBar == 1) {
                CommonUtils.setLightStatusBar(getWindow(), true);
            }
        } else {
            findViewById(R.id.barHeight).setVisibility(View.GONE);
        }
        // The update helper is created last; checkUpdate and the storage permission results call
        // it, so they depend on initView having run.
        initSuspensionButtons();
        initCopyright();
        initTabs();
        initDrawer();
        updateHelper = new UpdateHelper(context);
    }

    /**
     * Floating buttons appear only when suspension is enabled and float menu items exist;
     * suspensionSide "1" shows the left button, "2" the right one, and any other value shows
     * neither. Both buttons open the same SuspensionPopup in onClick.
     */
    private void initSuspensionButtons() {
        if (config.suspensionEnabled && config.navigation.getFloatMenuItems() != null && config.navigation.getFloatMenuItems().size() > 0) {
            if (config.suspensionSide.equals("1")) { //left
                suspensionLeftButton = (ImageButton) findViewById(R.id.suspensionLeftBt);
                suspensionLeftButton.setVisibility(View.VISIBLE);
                suspensionLeftButton.setOnClickListener(this);
            } else if (config.suspensionSide.equals("2")) { //right
                suspensionRightButton = (ImageButton) findViewById(R.id.suspensionRightBt);
                suspensionRightButton.setVisibility(View.VISIBLE);
                suspensionRightButton.setOnClickListener(this);
            }
        }
    }

    /**
     * The title text is styled even when the navigation bar is disabled. With
     * navigateLayoutEnabled false the bar and its line are hidden and mNavigateLayout stays null,
     * which is why onShowFull and onHideFull test the same flag before touching it.
     */
    private void initNavigation() {
        title = (TextView) findViewById(R.id.navTitle);
        title.setTextColor(Color.parseColor(config.titleTextColor));
        float titleSize = Float.parseFloat(config.titleTextSize);
        title.setTextSize(titleSize);
        if (!config.navigateLayoutEnabled) {
            findViewById(R.id.navLayout).setVisibility(View.GONE);
            findViewById(R.id.navLine).setVisibility(View.GONE);
        } else {
            try {
                findViewById(R.id.navLine).setBackgroundColor(Color.parseColor(config.navLineColor));
                // The line under the bar is hidden whenever the status bar is translucent; a bad
                // color or number here only prints a stack trace and leaves the line as inflated.
                if (Float.parseFloat(config.statusBarAlpha) < 1.0F) {
                    findViewById(R.id.navLine).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //左右按钮模式
            if (config.navLayoutMode.equals("0")) {
                // navLayoutMode "0" hides the bar, but the code below still styles it and wires
                // its buttons.
                findViewById(R.id.navLayout).setVisibility(View.GONE);
            }
            //背景
            mNavigateLayout = (RelativeLayout) findViewById(R.id.navLayout);
            // navBackgroundType 0 uses navBackgroundColor; any other value loads a drawable
            // resource found by the name in navBackgroundImage.
            if (config.navBackgroundType == 0) {
                mNavigateLayout.setBackgroundColor(Color.parseColor(config.navBackgroundColor));
            } else {
                mNavigateLayout.setBackgroundResource(ResUtils.getResourceId(this, config.navBackgroundImage));
            }
            //背景透明度
            if (CommonUtils.isStringValid(config.navAlpha)) {
                // navAlpha is parsed as an integer and passed to Drawable.setAlpha, whose range is
                // 0 (transparent) to 255 (opaque); a value such as "128" gives about half opacity.
                mNavigateLayout.getBackground().setAlpha(Integer.parseInt(config.navAlpha));
            }
            //----------右按钮-------
            rightNavigationConfig = config.rightNavigation;
            share = (ImageView) findViewById(R.id.share);
            share.setOnClickListener(this);
            // rightNavigation "-1" hides the right button, any other non-empty value shows
            // rightNavIcon, and an empty value leaves the button with the visibility from the
            // layout. The left button below follows the same rule with leftNavigation and
            // leftNavIcon.
            if (!TextUtils.isEmpty(rightNavigationConfig) && "-1".equals(rightNavigationConfig)) {
                share.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(rightNavigationConfig)) {//非空
                share.setVisibility(View.VISIBLE);
                Glide.with(this).load(Integer.valueOf(ResUtils.getResourceId(this, config.rightNavIcon))).into(share);
            }
            //----------左按钮-------
            leftNavigationConfig = config.leftNavigation;
            mLeftMenu = (ImageView) findViewById(R.id.ivOpenLeft);
            mLeftMenu.setOnClickListener(this);
            if (!TextUtils.isEmpty(leftNavigationConfig) && "-1".equals(leftNavigationConfig)) {
                mLeftMenu.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(leftNavigationConfig)) {//非空
                Glide.with(this).load(Integer.valueOf(ResUtils.getResourceId(this, config.leftNavIcon))).into(mLeftMenu);
                mLeftMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The height is read once focus arrives because the tab host has been measured by then.
        // Reading it in onCreate would return 0; a hidden bar (height 0) keeps the configured height.
        if (mTabHost.getHeight() > 0) tabHostHeight = mTabHost.getHeight();
    }

    private void initCopyright() {
        if (config.copyrightEnabled && config.copyrightNoticeEnabled) {
            copyright = (TextView) findViewById(R.id.copyright);
            if (CommonUtils.isStringValid(config.bottomAlpha)) {
                copyright.getBackground().setAlpha(Integer.parseInt(config.bottomAlpha));
            }
            copyright.setVisibility(View.VISIBLE);
            copyright.setText(AppConfig.noticeTitle);
            copyright.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MainActivity.this, WebActivity.class);
                    intent.putExtra("titleText", AppConfig.noticeTitle);
                    intent.putExtra("url", AppConfig.noticeUrl);
                    startActivity(intent);
                    new HintDialog(MainActivity.this, false);
                }
            });
        }
    }

    /**
     * The scrim is transparent so the page stays undimmed beside the menu. drawerSlideMode "2"
     * unlocks the drawer for swipes; any other value locks it closed, which blocks the swipe but
     * still lets openLeftMenu open it from code.
     */
    private void initDrawer() {
        mDrawerLayout = (MyDrawerLayout) findViewById(R.id.id_drawerLayout);
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        if (config.drawerSlideMode.equals("2")) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        // The left menu fragment, its background and the slide listener are added only when
        // leftMenuEnabled; the lock mode is set again here by the same rule as above.
        if (config.leftMenuEnabled) {
            getSupportFragmentManager().beginTransaction().add(R.id.left_menu_content, new LeftMenuFragment()).commit();
            if (config.leftMenuBgRes > 0) {
                mDrawerLayout.setBackgroundResource(config.leftMenuBgRes);
            }
            if (config.drawerSlideMode.equals("2")) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            initDrawerListener();
        }
    }

    /**
     * slideOffset runs from 0 (closed) to 1 (open) and scale is its complement. At an offset of
     * 0.5, scale is 0.5, the page shrinks to 0.9, the menu scales to 0.85 with alpha 0.8, and the
     * page moves right by half the menu width.
     */
    private void initDrawerListener() {
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float slideOffset) {
                View content = mDrawerLayout.getChildAt(0);
                float scale = 1 - slideOffset;
                float rightScale = 0.8f + scale * 0.2f;
                // Mode "0" scales both views, and only for a drawer view tagged "LEFT"; while
                // sliding, the browser uses a software layer, and onDrawerClosed sets it back to
                // none. Pivoting the page at its left edge and vertical middle keeps it against
                // the menu's edge as it shrinks.
                if (config.leftMenuAnim.equals("0")) {  //缩放
                    if (view.getTag().equals("LEFT")) {
                        WebFragment webFragment = getWebFragment();
                        webFragment.setBrowserLayerType(View.LAYER_TYPE_SOFTWARE);
                        float leftScale = 1 - 0.3f * scale;
                        ViewHelper.setScaleX(view, leftScale);
                        ViewHelper.setScaleY(view, leftScale);
                        ViewHelper.setScaleX(content, rightScale);
                        ViewHelper.setScaleY(content, rightScale);
                        float leftAlpha = 0.6f + 0.4f * (1 - scale);
                        ViewHelper.setAlpha(view, leftAlpha);
                        ViewHelper.setTranslationX(content, view.getMeasuredWidth() * (1 - scale));
                        ViewHelper.setPivotX(content, 0);
                        ViewHelper.setPivotY(content, content.getMeasuredHeight() / 2);
                        content.postInvalidate();
                    }
                } else if (config.leftMenuAnim.equals("1")) { //平移 x
                    // Mode "1" only moves the page and fades the menu, with no scaling; mode "2"
                    // or any other value leaves both views unchanged.
                    float leftAlpha = 0.6f + 0.4f * (1 - scale);
                    ViewHelper.setAlpha(view, leftAlpha);
                    ViewHelper.setTranslationX(content, view.getMeasuredWidth() * (1 - scale));
                    ViewHelper.setPivotX(content, 0);
                    ViewHelper.setPivotY(content, content.getMeasuredHeight() / 2);
                    content.invalidate();
                } else if (config.leftMenuAnim.equals("2")) {
                    //无动画
                }
            }

            @Override
            public void onDrawerOpened(View view) {

            }

            @Override
            public void onDrawerClosed(View view) {
                WebFragment webFragment = getWebFragment();
                webFragment.setBrowserLayerType(View.LAYER_TYPE_NONE);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * The tab host is set up with realtabcontent as the container for tab fragments. Tabs are
     * built even when the bottom bar is disabled, because the selected tab still hosts the page;
     * the bar and its divider are then only hidden.
     */
    private void initTabs() {
        mTabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setOnTabChangedListener(this);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // hide the dividers of the tab widget for sdk>10
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }
        // Tabs must be added before setCurrentTab selects the configured index, or index 0 when
        // there is no tab bar config.
        buildTabItems();

        if (config.navigation.getTabBar() != null) {
            mTabHost.setCurrentTab(config.navigation.getTabBar().getSelectedIndex());
        } else {
            mTabHost.setCurrentTab(0);
        }

        try {
            findViewById(R.id.divide).setBackgroundColor(Color.parseColor(config.dividerColor));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!config.bottomTabEnabled) {
            mTabHost.setVisibility(View.GONE);
            findViewById(R.id.divide).setVisibility(View.GONE);
        }
    }

    /**
     * hideIcon is true when every item is text only or every item is icon only. For example four
     * items all of TYPE_TEXT give textCount 4, equal to the list size, so the icons of those text
     * tabs are hidden.
     */
    private void buildTabItems() {
        boolean hideIcon = false;
        if (config.bottomTabEnabled) {
            int textCount = 0;
            int imgCount = 0;
            for (LayoutItem item : config.navigation.getTabBar().getItems()) {
                if (item.getType() == LayoutItem.TYPE_TEXT) {
                    textCount++;
                }
                if (item.getType() == LayoutItem.TYPE_ICON) {
                    imgCount++;
                }
            }
            hideIcon = (textCount == config.navigation.getTabBar().getItems().size() || imgCount == config.navigation.getTabBar().getItems().size());

            // set tab height and icon size
            tabCount = config.navigation.getTabBar().getItems().size();

            // The configured height is in dp; a value that is zero, negative or not a number falls
            // back to 45dp. tabHostHeight is set here, before layout, so the icon sizes below can
            // use it.
            int height;
            try {
                height = CommonUtils.dpToPx(this, Integer.parseInt(config.navigation.getTabBar().getHeight()));
                if (height <= 0) {
                    height = CommonUtils.dpToPx(this, 45.0F);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                height = CommonUtils.dpToPx(this, 45.0F);
            }
            ViewGroup.LayoutParams params = mTabHost.getLayoutParams();
            params.height = height;
            tabHostHeight = height;
            mTabHost.setLayoutParams(params);
            mTabHost.requestLayout();
        }

        // Tab background colors default to white if parsing fails; a failure on the selected color
        // still keeps the normal color parsed just before it.
        int normalColor = Color.WHITE;
        int selectedColor = Color.WHITE;
        try {
            normalColor = Color.parseColor(config.navigation.getTabBar().getNormalColor());
            selectedColor = Color.parseColor(config.navigation.getTabBar().getSelectedColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String tabTextSize = config.navigation.getTabBar().getTextSize();
        // Tab urls are replaced with bundled assets when forceAssetTabs is set, or when
        // getNetworkType returns 0 and assetTabsEnabled is on.
        boolean useAssetIndex = (CommonUtils.getNetworkType(this) == 0 && config.assetTabsEnabled && !config.forceAssetTabs) ? true : (config.forceAssetTabs ? true : false);
        int index = 0;
        for (LayoutItem item : config.navigation.getTabBar().getItems()) {
            // The tag "tab" + index is what onTabChanged strips back to an index, so both places
            // must keep the same form.
            TabHost.TabSpec spec = mTabHost.newTabSpec("tab" + index);

            // The indicator is inflated without a parent; the tab widget adds it as the tab's
            // view.
            View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
            if (config.bottomTabEnabled) {
                @SuppressWarnings("deprecation")
                Drawable d = DrawableUtils.createSelector(normalColor, selectedColor);
                tabIndicator.setBackgroundDrawable(d);
                if (CommonUtils.isStringValid(config.bottomAlpha)) {
                    tabIndicator.getBackground().setAlpha(Integer.parseInt(config.bottomAlpha));
                }
                TextView title = (TextView) tabIndicator.findViewById(R.id.tab_title);
                ImageView icon = (ImageView) tabIndicator.findViewById(R.id.ivTabIcon);
                if (!TextUtils.isEmpty(tabTextSize)) {
                    title.setTextSize(Integer.parseInt(tabTextSize));
                }
                if (item.getType() == LayoutItem.TYPE_ICON_TEXT || item.getType() == LayoutItem.TYPE_TEXT) {//图片文字或者文字
                    if (hideIcon) {
                        icon.setVisibility(View.GONE);
                    }
                    String textNormalColor = config.navigation.getTabBar().getTextNormalColor();
                    String textSelectedColor = config.navigation.getTabBar().getTextSelectedColor();
                    title.setTextColor(DrawableUtils.createTextColor(Color.parseColor(textNormalColor), Color.parseColor(textSelectedColor)));
                    title.setText(item.getText());
                }
                if (item.getType() == LayoutItem.TYPE_ICON_TEXT || item.getType() == LayoutItem.TYPE_ICON) {//图片文字或者图片
                    // The tab host is not laid out yet, so the icon size comes from the configured height.
                    icon.setLayoutParams(new LinearLayout.LayoutParams(tabHostHeight / 2 - 10, tabHostHeight / 2 - 10));
                    icon.setImageDrawable(DrawableUtils.createDrawable(this, item.getIcon(), item.getIconPressed()));
                    if (item.getType() == LayoutItem.TYPE_ICON) {
                        title.setVisibility(View.GONE);
                    }
                    if (item.getType() == LayoutItem.TYPE_ICON) {//图片
                        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                }
            }

            spec.setIndicator(tabIndicator);
            // The factory returns an empty View because the tab's real content is the fragment
            // class and bundle given to addTab below.
            spec.setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    return new View(MainActivity.this);
                }
            });
            Bundle bundle = new Bundle();
            // isFirstLoad is true for the selected tab, and for every tab when the bottom bar is
            // disabled.
            bundle.putBoolean("isFirstLoad", (index == config.navigation.getTabBar().getSelectedIndex() || !config.bottomTabEnabled) ? true
                    : false);
            bundle.putString("titleText", item.getTitle());
            // The selected tab uses its url when that starts with "http" and otherwise its default
            // url; other tabs keep their url as is. For example a selected tab with url
            // "index.html" starts on its default url.
            String url = index == config.navigation.getTabBar().getSelectedIndex() ? (!TextUtils.isEmpty(item.getUrl()) && item.getUrl().startsWith("http")) ? item.getUrl() : item.getDefaultUrl() : item.getUrl();
            if (useAssetIndex && !TextUtils.isEmpty(AppConfig.pendingUrls.get(url))) {
                try {
                    // The stream is opened only to check that the asset exists, and closed again.
                    InputStream stream = this.getAssets().open(AppConfig.pendingUrls.get(url));
                    if (stream != null) {
                        stream.close();
                        url = "file:///android_asset/" + AppConfig.pendingUrls.get(url);
                        config.navigation.getTabBar().getItems().get(index).setUrl(url);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            bundle.putString("url", url);
            bundle.putInt("tab_index", index);
            bundle.putBoolean("is_tab", true);
            bundle.putBoolean("newFragment", false);
            // The ContainerFragment instance is built only to get its class; the tab host creates
            // the fragment itself from that class and the bundle.
            mTabHost.addTab(spec, ContainerFragment.newInstance().getClass(), bundle);

            // Each tab view gets a TabTouchListener, which sees the press before the tab is
            // selected and can consume it.
            mTabHost.getTabWidget().getChildAt(index).setOnTouchListener(new TabTouchListener(index, item));

            index++;
        }

    }

    /**
     * For the left and right buttons, "12" opens the configured top menu as a drop-down, shown
     * only when it has items, and any other action string goes to the current WebFragment's
     * getFunction. An empty dynamic and config action makes the click do nothing. Both floating
     * buttons open the float menu centred on the window.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivOpenLeft:
                if (TextUtils.isEmpty(dynamicLeftNavigation)) {
                    if (TextUtils.isEmpty(config.leftNavigation)) {
                        break;
                    } else {
                        dynamicLeftNavigation = config.leftNavigation;
                    }
                }
                if (dynamicLeftNavigation.equals("12")) {
                    if (config.navigation.getTopLeftMenu() != null && config.navigation.getTopLeftMenu().getItems() != null && config.navigation.getTopLeftMenu().getItems().size() > 0) {
                        menuPopup = new MenuPopup(this, config.navigation.getTopLeftMenu(), null);
                        menuPopup.showAsDropDown(v, 0, 5); // offset: vertical
                        // only
                    }
                    break;
                }
                getWebFragment().getFunction(dynamicLeftNavigation);
                break;
            case R.id.suspensionLeftBt:
            case R.id.suspensionRightBt:
                suspensionPopup = new SuspensionPopup(this, config.navigation.getFloatMenuItems());
                suspensionPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
            case R.id.share:
                if (TextUtils.isEmpty(dynamicRightNavigation)) {
                    if (TextUtils.isEmpty(config.rightNavigation)) {
                        break;
                    } else {
                        dynamicRightNavigation = config.rightNavigation;
                    }
                }
                if (dynamicRightNavigation.equals("12")) {
                    if (config.navigation.getTopRightMenu() != null && config.navigation.getTopRightMenu().getItems() != null && config.navigation.getTopRightMenu().getItems().size() > 0) {
                        menuPopup = new MenuPopup(this, null, config.navigation.getTopRightMenu());
                        menuPopup.showAsDropDown(v, 0, 5); // offset: vertical
                        // only
                    }
                    break;
                }
                getWebFragment().getFunction(dynamicRightNavigation);
                break;

            default:
                break;
        }
    }

    /**
     * Full-screen video hides the navigation bar here and onHideFull shows it again, both only
     * when the bar is enabled.
     */
    @Override
    public void onShowFull() {
        if (config.navigateLayoutEnabled)
            mNavigateLayout.setVisibility(View.GONE);
    }

    @Override
    public void onHideFull() {
        if (config.navigateLayoutEnabled)
            mNavigateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Changes one tab from a BottomMenuItemModel and may then act as if another tab were touched.
     * An itemId past the last tab is ignored; the view work runs through runOnUiThread, so it
     * lands on the UI thread whichever thread calls.
     */
    @Override
    public void changeBottomMenu(final BottomMenuItemModel model) {
        if (model.getItemId() > config.navigation.getTabBar().getItems().size() - 1) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = mTabHost.getTabWidget().getChildTabViewAt(model.getItemId());
                ImageView ivTabIcon = (ImageView) view.findViewById(R.id.ivTabIcon);
                TextView tvTabText = (TextView) view.findViewById(R.id.tab_title);
                //图标
                if (!TextUtils.isEmpty(model.getImageDefault()) && !TextUtils.isEmpty(model.getImageSelect())) {
                    // Unlike buildTabItems, the icon size here comes from the tab host's measured
                    // height, so it follows the bar as currently laid out.
                    ivTabIcon.setLayoutParams(new LinearLayout.LayoutParams(mTabHost.getHeight() / 2 - 10, mTabHost.getHeight() / 2 - 10));
                    ivTabIcon.setImageDrawable(DrawableUtils.createDrawable(MainActivity.this, model.getImageDefault(), model.getImageSelect()));
                }
                //文字
                if (!TextUtils.isEmpty(model.getTitle())) {
                    tvTabText.setText(model.getTitle());
                }
                //字体大小
                if (model.getFontSize() != -1) {
                    tvTabText.setTextSize(model.getFontSize());
                }
                if (!TextUtils.isEmpty(model.getColorDefault()) && !TextUtils.isEmpty(model.getColorSelect())) {
                    tvTabText.setTextColor(DrawableUtils.createTextColor(Color.parseColor(model.getColorDefault()), Color.parseColor(model.getColorSelect())));
                }
                //显示模式(图标和文字同时显示或只显示图标或只显示文字)
                if (!TextUtils.isEmpty(model.getStyle())) {
                    // style "1" shows icon and text, "2" only the icon, "3" only the text; other
                    // values leave visibility unchanged.
                    if (model.getStyle().equals("1")) {
                        ivTabIcon.setVisibility(View.VISIBLE);
                        tvTabText.setVisibility(View.VISIBLE);
                    } else if (model.getStyle().equals("2")) {
                        ivTabIcon.setVisibility(View.VISIBLE);
                        tvTabText.setVisibility(View.GONE);
                    } else if (model.getStyle().equals("3")) {
                        ivTabIcon.setVisibility(View.GONE);
                        tvTabText.setVisibility(View.VISIBLE);
                    }
                }
                //处理  通过name 改变页面  或者设置url
                if (!TextUtils.isEmpty(model.getName())) {
                    // These calls change the config items themselves, so later touches on this tab
                    // use the new link, url, function or click event. A new url wins over a
                    // function; a function without a url clears the url.
                    config.navigation.getTabBar().getItems().get(model.getItemId()).setLink(model.getName());
                }
                if (!TextUtils.isEmpty(model.getUrl())) {
                    config.navigation.getTabBar().getItems().get(model.getItemId()).setUrl(model.getUrl());
                } else {
                    if (!TextUtils.isEmpty(model.getFunction())) {
                        config.navigation.getTabBar().getItems().get(model.getItemId()).setUrl("");
                        config.navigation.getTabBar().getItems().get(model.getItemId()).setFunction(model.getFunction());
                    }
                }
                if (!TextUtils.isEmpty(model.getClickEvent())) {
                    config.navigation.getTabBar().getItems().get(model.getItemId()).setClickEvent(model.getClickEvent());
                }
                // A selectId within range triggers that tab: click event "11" posts its url
                // through handleMenuAction, other click events run the same actions as
                // TabTouchListener, and with no click event but a url the tab is selected and its
                // page told through onTabReselect with true. Click event strings outside these
                // cases do nothing.
                if (model.getSelectId() > -1 && model.getSelectId() < config.navigation.getTabBar().getItems().size()) {
                    if (!TextUtils.isEmpty(config.navigation.getTabBar().getItems().get(model.getSelectId()).getClickEvent())) {
                        LayoutItem item = config.navigation.getTabBar().getItems().get(model.getSelectId());
                        if (item.getClickEvent().equals("11")) {//地址
                            String addressUrl = config.navigation.getTabBar().getItems().get(model.getSelectId()).getUrl();
                            handleMenuAction(item.getClickEvent(), addressUrl);
                        } else {
                            switch (item.getClickEvent()) {
                                // Most actions are posted as plain strings on the default EventBus
                                // for its subscribers; about, open in browser, quit and the left
                                // menu run here directly.
                                case "0"://分享
                                    EventBus.getDefault().post("share");
                                    break;
                                case "1"://扫一扫
                                    EventBus.getDefault().post("qrzxing");
                                    break;
                                case "2"://关于
                                    Intent aboutIntent = new Intent(MainActivity.this,
                                            AboutActivity.class);
                                    MainActivity.this.startActivity(aboutIntent);
                                    break;
                                case "3"://清理缓存
                                    EventBus.getDefault().post("clearCache");
                                    break;
                                case "4"://浏览器打开
                                    openBrowser();
                                    break;
                                case "5"://前进
                                    EventBus.getDefault().post("goForward");
                                    break;
                                case "6"://后退
                                    EventBus.getDefault().post("goBack");
                                    break;
                                case "7"://刷新
                                    EventBus.getDefault().post("reload");
                                    break;
                                case "8": //退出
                                    quit();
                                    break;
                                case "9"://侧拉菜单
                                    openLeftMenu();
                                    break;
                                case "10":  //更多菜单
                                    View subMenuAnchor = mTabHost.getTabWidget().getChildTabViewAt(model.getSelectId());
                                    if (item.getSubMenus() != null && item.getSubMenus().size() > 0) {
                                        showSubMenu(subMenuAnchor, item);
                                    }
                                    break;
                            }
                        }
                    } else if (!TextUtils.isEmpty(config.navigation.getTabBar().getItems().get(model.getSelectId()).getUrl())) {
                        mTabHost.setCurrentTab(model.getSelectId());
                        Fragment fragment = getCurrentFragment() instanceof ContainerFragment ? ((ContainerFragment) getCurrentFragment()).getCurrentFragment() : null;
                        if (fragment != null && fragment instanceof OnTabReselectListener) {
                            ((OnTabReselectListener) fragment).onTabReselect(config.navigation.getTabBar().getItems().get(model.getSelectId()), model.getSelectId(), true);
                        }
                    }
                }
            }
        });
    }


    /**
     * Runs after PermissionRequester reports a grant and picks the follow-up by request code. A
     * contact pick returns as PERMISSION_10124 and an image pick as PERMISSION_10128, both
     * finished in onActivityResult.
     */
    @Override
    public void onGranted(int requestCode) {
        switch (requestCode) {
            case AppConfig.PERMISSION_10121: {
                //读取手机联系人
                Intent intents = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intents, AppConfig.PERMISSION_10124);
            }
            break;
            case AppConfig.PERMISSION_10122: {
                //读取全部联系人
                try {
                    // Reading all contacts sits in a catch-all: any failure shows a toast and
                    // posts nothing to the page.
                    ContactHelper contactHelper = new ContactHelper(this);
                    String content = gson.toJson(contactHelper.readAllContacts());
                    postCallbackToWeb(AppConfig.allContactsCallback, content);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast(this, "读取联系人失败");
                }
            }
            break;
            case AppConfig.PERMISSION_10125: {
                //添加手机联系人
                if (!TextUtils.isEmpty(AppConfig.addContactJson) && !TextUtils.isEmpty(AppConfig.addContactCallback)) {
                    // The contact to add comes from AppConfig.addContactJson; invalid JSON shows a
                    // toast and returns, otherwise addContactCallback gets "1" on success and "0"
                    // on failure. Nothing happens when the JSON or the callback name is empty.
                    AddContact addContact = new AddContact();
                    try {
                        addContact = gson.fromJson(AppConfig.addContactJson, AddContact.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        CommonUtils.showToast(MainActivity.this, "联系人信息有误");
                        return;
                    }
                    ContactHelper contactHelper = new ContactHelper(MainActivity.this);
                    boolean isSuccess = contactHelper.addContact(addContact);
                    if (isSuccess) {
                        postCallbackToWeb(AppConfig.addContactCallback, "1");
                    } else {
                        postCallbackToWeb(AppConfig.addContactCallback, "0");
                    }
                }
            }
            break;
            case AppConfig.PERMISSION_10127: {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, AppConfig.PERMISSION_10128);
            }
            break;
            case AppConfig.PERMISSION_10131: {
                //读取手机信息
                postCallbackToWeb(AppConfig.phoneInfoCallback, gson.toJson(CommonUtils.getPhoneInfo(this)));
            }
            break;
            case AppConfig.PERMISSION_10132: {
                //语音识别
                new SpeechRecogComponent().startSpeechRecog(this, AppConfig.speechRecogCallback);
            }
            break;
        }
    }

    /**
     * Only the contact request codes show a denial message; denials for other codes are ignored
     * here.
     */
    @Override
    public void onDenied(List<String> deniedPermissions, int requestCode) {
        switch (requestCode) {
            case AppConfig.PERMISSION_10122:
            case AppConfig.PERMISSION_10121: {
                //拒绝读取手机联系人
                PermissionRequester.showDenied(this, "读取联系人", -1);
            }
            break;
            case AppConfig.PERMISSION_10125: {
                //拒绝添加手机联系人
                PermissionRequester.showDenied(this, "修改联系人", -1);
            }
            break;
        }
    }

    /**
     * Wraps the result in a call to the named callback and posts it to the browser in use: the
     * platform WebView when isLocalBrowser is true, the X5 browser otherwise.
     */
    private void postCallbackToWeb(String channel, String result) {
        String function = JavaScriptUtils.geneciCallbackFunction(channel, result);
        if (CommonUtils.isLocalBrowser(this)) {
            JavaScriptUtils.postJsInWebView(MainActivity.this, getWebFragment().getLocalBrowser(), function);
        } else {
            JavaScriptUtils.postJsInWebView(MainActivity.this, getWebFragment().getX5Browser(), function);
        }
    }

    @Override
    public void onNetType(String netType) {
        // An empty callback name means no page has asked for network changes.
        if (!AppConfig.netChangeCallback.equals("")) {
            String function = JavaScriptUtils.geneciCallbackFunction(AppConfig.netChangeCallback, netType);
            if (CommonUtils.isLocalBrowser(this)) {
                JavaScriptUtils.postJsInWebView(MainActivity.this, getWebFragment().getLocalBrowser(), function);
            } else {
                JavaScriptUtils.postJsInWebView(MainActivity.this, getWebFragment().getX5Browser(), function);
            }
        }
    }


    /**
     * Each menu overload dismisses its own popup before the action runs, then passes the function
     * and url or script on to handleMenuAction.
     */
    @Override
    public void menuItemClick(LayoutItem item) {
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
        handleMenuAction(item.getFunction(), item.getUrl());
    }

    @Override
    public void menuItemClick(FloatMenuItem item) {
        if (suspensionPopup != null) {
            suspensionPopup.dismiss();
        }
        handleMenuAction(item.getBtnFunction(), item.getBtnJs());
    }

    @Override
    public void menuClick(BottomMenu item) {
        if (subMenuPopup != null) {
            subMenuPopup.dismiss();
        }
        handleMenuAction(item.getFunction(), item.getUrl());
    }

    /**
     * Only all-digit function strings are handled; anything else, including an empty string, is
     * ignored. "11" treats addr as a link or script for the page, and any other number goes to
     * WebFragment.getFunction.
     */
    private void handleMenuAction(String function, String addr) {
        if (!TextUtils.isEmpty(function)) {
            if (Pattern.matches("\\d+", function)) {//数字的正则表达式
                if (function.equals("11")) {
                    if (!TextUtils.isEmpty(addr)) {//处理js事件
                        // tel, sms and mailto links are handed to the page by setting
                        // location.href.
                        if (addr.startsWith("tel:") || addr.startsWith("sms") || addr.startsWith("mailto:")) {
                            getWebFragment().postJS("window.location.href = '" + addr + "'");
                        } else {
                            // Scripts starting with "BSL." or "javascript:" are wrapped in an
                            // immediately run function. For "javascript:foo()" this posts
                            // "javascript:(!function(){javascript:foo()}())", where the inner
                            // "javascript:" parses as a statement label, so foo() still runs.
                            // Other text is posted unchanged.
                            if (addr.startsWith("BSL.")) {
                                getWebFragment().postJS("javascript:(!function(){" + addr + "}())");
                            } else if (addr.startsWith("javascript:")) {
                                getWebFragment().postJS("javascript:(!function(){" + addr + "}())");
                            } else {
                                getWebFragment().postJS(addr);
                            }
                        }
                    }
                } else {
                    getWebFragment().getFunction(function);
                }
            }
        }

    }


    /**
     * Passes an empty argument to WebFragment.onAwakeOtherBrowser; click event "4" on tabs and in
     * changeBottomMenu comes here.
     */
    public void openBrowser() {
        getWebFragment().onAwakeOtherBrowser("");
    }

    /**
     * The popup gets the tab's sub menus and the tab count and drops 5 px below the touched tab.
     */
    private void showSubMenu(View view, LayoutItem info) {
        subMenuPopup = new PopupMenuWindow(this, info.getSubMenus(), tabCount);
        if (subMenuPopup != null) {
            subMenuPopup.showAsDropDown(view, 0, 5); // offset: vertical
            // only
        }
    }

    /**
     * Looks up the tab fragment by the current tab tag ("tab0", "tab1" and so on); it can be null
     * before the tab host has attached it.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
    }

    /**
     * Assumes the current tab holds a ContainerFragment whose current child is a WebFragment;
     * otherwise the casts throw ClassCastException, and a missing tab fragment gives
     * NullPointerException.
     */
    public WebFragment getWebFragment() {
        ContainerFragment frag = (ContainerFragment) getCurrentFragment();
        return (WebFragment) frag.getCurrentFragment();
    }

    /**
     * The menu key tells the page through onTask() when page events are enabled, then goes on to
     * the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (config.jsEventsEnabled) {
                getWebFragment().postJS("javascript:onTask();");
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back first unwinds pages pushed inside the current tab: with child fragments on the back
     * stack it goes back in page history, or pops the top fragment and marks the pop as a back
     * gesture. Only on the tab's root page does the page get onBack() and backMode apply.
     */
    @Override
    public void onBackPressed() {
        if (getCurrentFragment().getChildFragmentManager().getBackStackEntryCount() > 0) {
            if (getWebFragment().canGoback()) {
                getWebFragment().goBack();
            } else {
                WebViewUtils.fragmentPopEvent = WebViewUtils.FragmentPopEvent.BACK_GESTURE;
                getCurrentFragment().getChildFragmentManager().popBackStack();
            }
        } else {
            if (config.jsEventsEnabled) {
                getWebFragment().postJS("javascript:onBack();");
            }

            // With back handling disabled, back does nothing more on the root page; super is not
            // called, so the activity is not finished.
            if (!config.backHandlingEnabled) {
                return;
            }
            // backMode "2" only goes back in page history and does not quit. Mode "0" goes back
            // when getNetworkType is not 0 and history exists, otherwise it starts the
            // double-press quit; other modes start the double-press quit at once.
            if (config.backMode.equals("2")) {
                if (!getWebFragment().canGoback()) return;
                getWebFragment().goBack();
            } else {
                if (config.backMode.equals("0")) {
                    if (CommonUtils.getNetworkType(this) != 0) {
                        if (getWebFragment().canGoback()) {
                            if (CommonUtils.isLocalBrowser(this)) {
                                getWebFragment().getLocalBrowser().goBack();
                            } else {
                                getWebFragment().getX5Browser().goBack();
                            }
                        } else {
                            quitOnDoubleBack();
                        }
                    } else {
                        quitOnDoubleBack();
                    }
                } else {
                    quitOnDoubleBack();
                }
            }
        }
    }

    /**
     * A press more than 2000 ms after the last counted one opens a new window: it goes back in
     * history if it can, or shows a hint when quitMode is "1". A press inside the window calls
     * quit. Presses at 0 ms and 1500 ms quit; presses at 0 ms and 2500 ms are both first presses.
     */
    private void quitOnDoubleBack() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            if (getWebFragment().canGoback()) {
                getWebFragment().goBack();
            } else if ("1".equals(config.quitMode)) {
                // The string resource hint is used when it has text, otherwise the built-in text.
                if (!TextUtils.isEmpty(getResources().getString(R.string.quit_hint2))) {
                    CommonUtils.showToast(this, getResources().getString(R.string.quit_hint2));
                } else {
                    CommonUtils.showToast(this, "再按一次退出应用");
                }
            }
        } else {
            quit();
        }
    }

    /**
     * quitMode "0" asks first with a dialog built once and reused on later calls; any other mode
     * exits at once.
     */
    public void quit() {
        if ("0".equals(config.quitMode)) {
            if (quitDialog == null) {
                quitDialog = new ConfirmDialog(context, getResources().getString(R.string.quit_hint1),
                        getResources().getString(R.string.quit_cancel), getResources().getString(R.string.quit_sure),
                        null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitApp();
                    }
                });
            }
            quitDialog.show();
        } else {
            exitApp();
        }
    }

    /**
     * The saved js_orientation value is removed, ActivityStack.finishAll is called and
     * System.exit(0) then ends the process.
     */
    private void exitApp() {
        SpUtils.remove(this, "js_orientation");
        ActivityStack.getInstance().finishAll();
        System.exit(0);
    }

    /**
     * Text starting with "http" is loaded in the current browser; anything else is shown in a
     * dialog whose confirm button only hides it.
     */
    private void handleScanResult(String content) {
        if (content.startsWith("http")) {
            if (CommonUtils.isLocalBrowser(this)) {
                getWebFragment().getLocalBrowser().loadUrl(content);
            } else {
                getWebFragment().getX5Browser().loadUrl(content);
            }
        } else {
            qrDialog = new ConfirmDialog(
                    this,
                    content,
                    getResources().getString(R.string.qrcode_cancel),
                    getResources().getString(R.string.qrcode_sure),
                    null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    qrDialog.hide();
                }
            });
            qrDialog.show();
        }
    }

    /**
     * Results are handled in order: request codes 10103, 10104 and 11101 for TencentComponent, a
     * picked contact, a picked image and its QR decode, the ResultCallbackManager code, returns
     * from the settings screen, the hook, and then scan results with code 1000 or forwarding to
     * the current WebFragment. A null data for the contact or image pick returns early, so nothing
     * after it runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10103 || requestCode == 10104 || requestCode == 11101) {
            TencentComponent.handleShareResult(this, requestCode, resultCode, data);
        }
        // The picked contact is read into a ContactModel and sent as JSON to
        // singleContactCallback.
        if (requestCode == AppConfig.PERMISSION_10124) {
            if (data == null) {
                return;
            }
            contactHelper = new ContactHelper(this);
            ContactModel model = contactHelper.readContact(data);
            String content = gson.toJson(model);
            String methodName = JavaScriptUtils.geneciCallbackFunction(AppConfig.singleContactCallback, content);
            JavaScriptUtils.postJsInWebView(this, getWebFragment().getBrowser(), methodName);
        }
        if (requestCode == AppConfig.PERMISSION_10128) {
            if (data == null) {
                return;
            }
            // The picked image uri is stored here and decoded by the 10129 step right below.
            pickedImageUri = CommonUtils.getImageUri(this, data.getData());
        }
        // Both 10128 and 10129 results decode a QR code from pickedImageUri; a 10129 result uses
        // whatever uri the last 10128 result stored.
        if ((requestCode == AppConfig.PERMISSION_10128 || requestCode == AppConfig.PERMISSION_10129) && data != null) {
            if (pickedImageUri != null) {
                QRCodeComponent.image(this, pickedImageUri);
            }
        }
        if (requestCode == AppConfig.PERMISSION_10130) {
            ResultCallbackManager.handleCallback();
        }
        // A true return means the permission is now granted and its action has started, so nothing
        // below runs.
        if (onActivityResutlForPermission(requestCode)) {
            return;
        }
        if (mainActivityHook != null && mainActivityHook.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // With displayMode 1, qrResultMode "0" hands the text to the page's qrResult() and other
        // modes handle it natively. Otherwise defaultDisplayMode "0" calls the function named in
        // the "callback" extra, and displayMode is set back to 1 so that path serves only this
        // scan. JSONObject.quote escapes the text as a string literal.
        if (requestCode == 1000 && data != null) {//条码扫描返回
            String originCallbackMethod = data.getStringExtra("callback");
            String qrResult = data.getStringExtra("data");
            if (AppConfig.displayMode == 1) {
                if (config.qrResultMode.equals("0")) {//传递给H5，H5判断逻辑。
                    String methodName = "javascript:" + "qrResult(" + JSONObject.quote(qrResult) + ")";
                    JavaScriptUtils.postJsInWebView(this, getWebFragment().getBrowser(), methodName);
                } else {
                    handleScanResult(qrResult);
                }
            } else {
                if (AppConfig.defaultDisplayMode.equals("0")) {
                    String methodName = "javascript:" + originCallbackMethod + "(" + JSONObject.quote(qrResult) + ")";
                    JavaScriptUtils.postJsInWebView(this, getWebFragment().getBrowser(), methodName);
                } else {
                    handleScanResult(qrResult);
                }
                AppConfig.displayMode = 1;
            }
        } else {
            // Any other result goes to the current WebFragment and then to WeiboComponent's login
            // handling.
            currentWebFragment = getWebFragment();
            if (currentWebFragment != null) {
                currentWebFragment.onActivityResult(requestCode, resultCode, data);
            }
            WeiboComponent.setLoginResult(requestCode, resultCode, data);
            if (requestCode == 2000) {
                // Clears the playing video's URL once the result for 2000 has been passed on.
                AppConfig.playingVideoUrl = null;
            }
        }
    }

    /**
     * 权限申请后的处理
     *
     * @param requestCode
     */
    public boolean onActivityResutlForPermission(int requestCode) {
        // Rechecks a permission after the user returns from a screen started with one of these
        // codes, such as the settings page from showPhonePermissionDialog. It returns true only
        // when the permission is now granted and its action has started; a still-denied permission
        // or an unknown code returns false so onActivityResult carries on.
        boolean needHandle = true;
        switch (requestCode) {
            case AppConfig.CAMERA_PERMISSION_1100:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager
                        .PERMISSION_GRANTED) {
                    // Opening the camera is posted to the main thread handler rather than run
                    // inside the result callback.
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            BrowserActions.open(MainActivity.this, config.cameraPath);
                        }
                    });
                } else {
                    needHandle = false;
                }
                break;
            case AppConfig.STORAGE_PERMISSION_1200:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager
                        .PERMISSION_GRANTED) {
                    updateHelper.start();
                } else {
                    needHandle = false;
                }
                break;
            case AppConfig.PHONE_PERMISSION_1400:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager
                        .PERMISSION_GRANTED) {
                    String content = "javascript:" + config.getDeviceIdCallback() + "('" + CommonUtils.getDeviceId(this) + "')";
                    JavaScriptUtils.postJsInWebView(this, getWebFragment().getBrowser(), content);
                } else {
                    needHandle = false;
                }
                break;
            default:
                needHandle = false;
                break;
        }
        return needHandle;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.log("momo", "MainActivity onPause()");
    }

    /**
     * The hook is told first, then the update helper is released and the quit dialog and menu
     * popup are dismissed before the activity goes away. The local pay receiver is unregistered
     * unconditionally because initView registered it; the system dialog receiver exists only when
     * page events were enabled in onCreate.
     */
    @Override
    protected void onDestroy() {
        mainActivityHook.onDestory();
        super.onDestroy();
        if (updateHelper != null) {
            updateHelper.release();
        }
        if (quitDialog != null) {
            quitDialog.dismiss();
            quitDialog = null;
        }
        if (menuPopup != null) {
            menuPopup.dismiss();
            menuPopup = null;
        }
        //取消支付回调结果广播接收器
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payReceiver);
        if (systemDialogReceiver != null) {
            unregisterReceiver(systemDialogReceiver);
        }
        if (startScreenshort && contentObserver != null) {
            ScreenshotObserverHelper.unregister(this.getContentResolver(), contentObserver);
            contentObserver = null;
        }
    }


    /**
     * Besides the update check, this also sets the light status bar flag and may show the
     * privacy statement and the open counter. Tab 0 must exist, because its url is passed to the
     * update check.
     */
    public void checkUpdate(boolean IsShowLaunchAgreement) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int vis = getWindow().getDecorView().getSystemUiVisibility();
            if (config.statusBarIconMode == 0) {
                // statusBarIconMode 0 sets the light status bar flag (dark icons), 1 clears it, and
                // other values leave it unchanged. The flag takes effect from API 23.
                getWindow().getDecorView().setSystemUiVisibility(vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else if (config.statusBarIconMode == 1) {
                getWindow().getDecorView().setSystemUiVisibility(vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        // The privacy statement shows on every launch when privacyOnEveryLaunch is set, otherwise
        // only when the caller passes true.
        if (config.privacyEnabled) {
            if (config.privacyOnEveryLaunch || IsShowLaunchAgreement) {
                ConfirmDialog privacyStatementDialog = new ConfirmDialog(this, null, null, null);
                privacyStatementDialog.showStatement(getResources().getString(R.string.privacy_statement_title),
                        getResources().getString(R.string.privacy_statement_content));
            }
        }
        // openAppNumber sets AppConfig.adLoaded, so later calls skip the counter while that flag
        // stays true; it also waits for WebFragment.webLoadOk.
        if (config.appNumberEnabled && !AppConfig.adLoaded && WebFragment.webLoadOk) {
            openAppNumber();
        }
        updateHelper.check(config.navigation.getTabBar().getItems().get(0).getUrl());

    }

    /**
     * Opening is posted to the drawer's message queue so it runs after pending layout; a drawer
     * locked closed still opens this way. Nothing happens when the left menu is disabled.
     */
    public void openLeftMenu() {
        if (config.leftMenuEnabled) {
            mDrawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            });
        }
    }

    /**
     * Closing is posted only when the start drawer is open; closeDrawers then closes every open
     * drawer.
     */
    public void closeLeftMenu() {
        if (config.leftMenuEnabled) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mDrawerLayout.closeDrawers();
                    }
                });
            }
        }
    }


    /**
     * Shows or hides the bottom tab bar on request. Nothing changes while touchHide is set;
     * callGone records the requested state in jsTabCallGone. The work is posted to the tab host so
     * it runs after pending layout.
     */
    public void controlBottomTabLayout(final boolean gone, final String animationType, final boolean callGone) {
        if (tabHostHeight == 0) {
            tabHostHeight = CommonUtils.dpToPx(this, 58.0F);
        }
        if (touchHide) {
            return;
        }
        if (callGone) {
            jsTabCallGone = gone;
        }
        mTabHost.post(new Runnable() {
            @Override
            public void run() {
                // animationType "0" runs the hide animation when the bar has height. Any other
                // non-empty type with gone false restores tabHostHeight and shows the bar at once,
                // and with gone true runs the show animation only when the bar has no height.
                if (!TextUtils.isEmpty(animationType)) {
                    if (animationType.equals("0")) {
                        if (mTabHost.getHeight() > 0) {
                            NavAnimationUtils.hide(mTabHost, getWebFragment().getRootView(), tabHostHeight);
                        }
                    } else {
                        if (!gone) {
                            mTabHost.getLayoutParams().height = tabHostHeight;
                            mTabHost.requestLayout();
                            mTabHost.setVisibility(View.VISIBLE);
                        } else {
                            if (mTabHost.getHeight() <= 0) {
                                NavAnimationUtils.show(mTabHost, tabHostHeight);
                            }
                        }
                    }
                } else {
                    // With no animation type the call toggles: a GONE bar is shown, directly when
                    // gone is false and animated when it is true, and a visible bar is hidden with
                    // the animation whatever gone is.
                    if (mTabHost.getVisibility() == View.GONE) {
                        if (!gone) {
                            mTabHost.getLayoutParams().height = tabHostHeight;
                            mTabHost.requestLayout();
                            mTabHost.setVisibility(View.VISIBLE);
                        } else {
                            NavAnimationUtils.show(mTabHost, tabHostHeight);
                        }
                    } else {
                        NavAnimationUtils.hide(mTabHost, getWebFragment().getRootView(), tabHostHeight);
                    }
                }
            }
        });
    }


    /**
     * Only the color is used; style and isTransparent are ignored, and a bad color string throws
     * from Color.parseColor.
     */
    @Override
    public void onSetStateBarColor(String color, String style, boolean isTransparent) {
        barHeight.setBackgroundColor(Color.parseColor(color));
    }

    public void error(String type, Object data) {

    }

    @Override
    public void onHideState(String color) {

    }

    @Override
    public void onJsTitleName(String color, String color_changes) {

    }

    /**
     * The tab id "tabN" becomes index N; for "tab2" the third config item is used. A tab with
     * neither url nor default url is left alone; otherwise its page gets onTabReselect with false.
     * The child fragment must implement OnTabReselectListener, or the cast throws.
     */
    @Override
    public void onTabChanged(String tabId) {
        Fragment fragment = getCurrentFragment();
        if (fragment == null || !(fragment instanceof ContainerFragment)) return;
        ContainerFragment tabFragment = (ContainerFragment) fragment;
        Fragment webFrag = tabFragment.getCurrentFragment();
        String indexStr = tabId.replace("tab", "");
        if (TextUtils.isEmpty(config.navigation.getTabBar().getItems().get(Integer.parseInt(indexStr)).getUrl()) && TextUtils.isEmpty(config.navigation.getTabBar().getItems().get(Integer.parseInt(indexStr)).getDefaultUrl())) {//地址为空
            return;
        }
        ((OnTabReselectListener) webFrag).onTabReselect(config.navigation.getTabBar().getItems().get(Integer.parseInt(indexStr)), Integer.parseInt(indexStr), false);
    }

    /**
     * Landscape adds the full-screen flag, portrait clears it, and above API 19 both reset the
     * spacer to one status bar height. At or below API 19, landscape sets the spacer height and
     * clears isBarHeightVisiable, and portrait then adds one status bar height to the current
     * height, once per turn because of that flag.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (quitDialog != null) {
            if (quitDialog.isShowing()) {
                quitDialog.relayout();
            }
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//land
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                ViewGroup.LayoutParams layoutParams = barHeight.getLayoutParams();
                layoutParams.height = SystemBarHelper.getStatusBarHeight(this);
                barHeight.setLayoutParams(layoutParams);
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                isBarHeightVisiable = false;
                ViewGroup.LayoutParams layoutParams = barHeight.getLayoutParams();
                layoutParams.height = SystemBarHelper.getStatusBarHeight(this);
                barHeight.setLayoutParams(layoutParams);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                ViewGroup.LayoutParams layoutParams = barHeight.getLayoutParams();
                layoutParams.height = SystemBarHelper.getStatusBarHeight(this);
                barHeight.setLayoutParams(layoutParams);
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                if (!isBarHeightVisiable) {
                    isBarHeightVisiable = true;
                    ViewGroup.LayoutParams layoutParams = barHeight.getLayoutParams();
                    layoutParams.height = layoutParams.height + SystemBarHelper.getStatusBarHeight(this);
                    barHeight.setLayoutParams(layoutParams);
                }
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Intents delivered to the running activity are checked for a Weibo response and, when
     * enabled, for new install parameters.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WeiboComponent.handleWeiboResponse(this, intent);
        if (config.shareInstallEnabled) {
            ShareInstall.getInstance().getInfo(intent, shareInstallCallback);
        }
    }

    /**
     * The hook may consume the result first; otherwise PermissionRequester gets it with this
     * activity as its PermissionListener. The switch below then checks only the first grant result
     * for each direct request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mainActivityHook.onActivityResutlForPermission(requestCode, permissions, grantResults)) {
            return;
        }
        new PermissionRequester().handleResult(requestCode, permissions, grantResults, this);
        // An interrupted request answers with empty arrays: nothing was granted.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case 0:
                // The page's microphone request waits for this answer (LocalBrowserChromeClient).
                if (CommonUtils.isLocalBrowser(this)) {
                    getWebFragment().getLocalBrowser().localBrowserChromeClient.onAudioPermissionResult(grantResults[0] == PackageManager.PERMISSION_GRANTED);
                }
                break;
            // A granted storage request starts the update helper created in initView.
            case AppConfig.STORAGE_PERMISSION_120:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    updateHelper.start();
                }
                break;
            // The camera is opened from a runnable posted to the browser view, so it runs after
            // this result callback returns.
            case AppConfig.CAMERA_PERMISSION_110:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (CommonUtils.isLocalBrowser(this)) {
                        getWebFragment().getLocalBrowser().post(new Runnable() {
                            @Override
                            public void run() {
                                BrowserActions.open(MainActivity.this, config.cameraPath);
                            }
                        });
                    } else {
                        getWebFragment().getX5Browser().post(new Runnable() {
                            @Override
                            public void run() {
                                BrowserActions.open(MainActivity.this, config.cameraPath);
                            }
                        });
                    }
                }
                break;
            // A granted location request answers the page's pending geolocation request through
            // the chrome client of the browser in use.
            case AppConfig.LOCATION_PERMISSION_131:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (CommonUtils.isLocalBrowser(this)) {
                        getWebFragment().getLocalBrowser().getLocalBrowserChromeClient().setGeoPermissionsCallback();
                    } else {
                        getWebFragment().getX5Browser().getX5BrowserChromeClient().setGeoPermissionsCallback();
                    }
                }
                break;
            // The device id is passed to the configured callback as a single-quoted string, built
            // when the posted runnable runs.
            case AppConfig.PHONE_PERMISSION_140:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final String methodName = config.getDeviceIdCallback();
                    if (CommonUtils.isLocalBrowser(this)) {
                        getWebFragment().getLocalBrowser().post(new Runnable() {
                            @Override
                            public void run() {
                                String content = "javascript:" + methodName + "('" + CommonUtils.getDeviceId(MainActivity.this) + "')";
                                getWebFragment().getLocalBrowser().loadUrl(content);
                            }
                        });
                    } else {
                        getWebFragment().getX5Browser().post(new Runnable() {
                            @Override
                            public void run() {
                                String content = "javascript:" + methodName + "('" + CommonUtils.getDeviceId(MainActivity.this) + "')";
                                getWebFragment().getX5Browser().loadUrl(content);
                            }
                        });
                    }

                }
                break;
            // A grant for PERMISSION_10127 opens the gallery picker; its result arrives as
            // PERMISSION_10128 in onActivityResult.
            case AppConfig.PERMISSION_10127:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, AppConfig.PERMISSION_10128);
                }
                break;
        }
    }

    /**
     * Adds the channel as the first key of the install info JSON and hands it to the page's
     * getExternalInfo callback. Inserting at offset 1 assumes info starts with "{", as it must for
     * JSONObject to parse it; an empty object gets no trailing comma.
     */
    private GetInstallParamsListener shareInstallCallback = new GetInstallParamsListener() {
        @Override
        public void onGetInstallFinish(String info) {
            if (TextUtils.isEmpty(info)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(info);
                String channel = jsonObject.optString("channel");
                StringBuilder json = new StringBuilder(info);
                // Worked example: info {"a":1} without a channel gives optString "" and becomes
                // {"channel":"","a":1}; info {} has length 0 and becomes {"channel":""}.
                json.insert(1, "\"channel\":" + JSONObject.quote(channel) + (jsonObject.length() > 0 ? "," : ""));
                Log.d("ShareInstall", "all = " + json.toString());
                String wrapCallbackMethod = JavaScriptUtils.geneciCallbackFunction(
                        "getExternalInfo",
                        json.toString());
                JavaScriptUtils.postJsInWebView(MainActivity.this, getWebFragment().getBrowser(), wrapCallbackMethod);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Does nothing when no callback name is set. The name is read inside the runnable posted to
     * the browser view, so the name current when it runs is used, and it is cleared after the
     * call. For code "0" and name fn the page runs javascript:fn("0").
     */
    private void postJsCallbackMethod(final String code) {
        if (!TextUtils.isEmpty(jsCallbackMethod)) {
            if (CommonUtils.isLocalBrowser(this)) {
                getWebFragment().getLocalBrowser().post(new Runnable() {
                    @Override
                    public void run() {
                        String content = "javascript:" + jsCallbackMethod + "(" + JSONObject.quote(code) + ")";
                        getWebFragment().getLocalBrowser().postJs(content);
                        jsCallbackMethod = null;
                    }
                });
            } else {
                getWebFragment().getX5Browser().post(new Runnable() {
                    @Override
                    public void run() {
                        String content = "javascript:" + jsCallbackMethod + "(" + JSONObject.quote(code) + ")";
                        getWebFragment().getX5Browser().postJs(content);
                        jsCallbackMethod = null;
                    }
                });
            }
        }
    }

    /**
     * With an authorization url the login data is appended as query parameters and loaded in the
     * browser; otherwise a callback name gets the data as JSON. With neither, only the dialog
     * closes.
     */
    @Override
    public void loginSuccess(int type, String url, String getJsCallback, SHARE_MEDIA platform, String openId, Map<String, Object> data) {
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        try {
            if (!TextUtils.isEmpty(url)) {//授权url非空
                StringBuilder urlBuilder = new StringBuilder(url);
                // A url without "?" gets one; a url with one gets "&" unless it already ends in
                // "&". Platform and openid go in as they are, other values URL-encoded as UTF-8,
                // and a trailing "&" remains: "/cb" with platform P, openid 7 and name "a b"
                // becomes "/cb?platform=P&openid=7&name=a+b&".
                if (!url.contains("?")) {//非链接内
                    urlBuilder.append("?");
                } else {//链接内
                    if (url.trim().charAt(url.trim().length() - 1) != '&') {
                        urlBuilder.append("&");
                    }
                }
                urlBuilder.append("platform").append("=").append(platform.toString()).append("&");
                urlBuilder.append("openid").append("=").append(openId).append("&");
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    urlBuilder.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue().toString(), "UTF-8")).append("&");
                }
                if (CommonUtils.isLocalBrowser(this)) {
                    getWebFragment().getLocalBrowser().loadUrl(urlBuilder.toString());
                } else {
                    getWebFragment().getX5Browser().loadUrl(urlBuilder.toString());
                }
            } else if (!TextUtils.isEmpty(getJsCallback)) {
                // platform and openid are put into the caller's data map itself before it is
                // turned into JSON.
                data.put("platform", platform.toString());
                data.put("openid", openId.toString());
                Gson gson = new Gson();
                String content = JavaScriptUtils.geneciCallbackFunction(getJsCallback, gson.toJson(data));
                JavaScriptUtils.postJsInWebView(this, getWebFragment().getBrowser(), content);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * A failed login only closes the dialog; the page gets no callback.
     */
    @Override
    public void loginError(String error) {
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }

    /**
     * Does nothing when READ_PHONE_STATE is granted. The stored "permisson_phone_state" flag marks
     * that the permission was asked before, needed because shouldShowRequestPermissionRationale
     * also returns false before the first request. Asked before with no rationale shows the
     * settings dialog; otherwise the flag is set and the request is made with
     * PHONE_PERMISSION_140.
     */
    public void getPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager
                .PERMISSION_GRANTED) {
            String permissionAuth = (String) SpUtils.get(this, "permisson_phone_state", "");
            if (!TextUtils.isEmpty(permissionAuth) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {//不再询问
                showPhonePermissionDialog();
            } else {
                if (TextUtils.isEmpty(permissionAuth)) {
                    SpUtils.put(this, "permisson_phone_state", "1");
                }
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        AppConfig.PHONE_PERMISSION_140);
            }
        }
    }

    /**
     * The dialog cannot be dismissed without a choice: cancel exits the app, and the other button
     * opens this app's settings page with PHONE_PERMISSION_1400, which
     * onActivityResutlForPermission checks on return.
     */
    private void showPhonePermissionDialog() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(
                        "需要您开启手机信息权限，"
                                + "开启权限并不会侵犯您的个人隐私。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitApp();
                    }
                })
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                "android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, AppConfig.PHONE_PERMISSION_1400);
                    }
                })
                .create().show();
    }

    /**
     * Reads the ad saved under "advObject", deletes the file of its previous ad, then downloads
     * the new one: a video through VideoDownloadService, or an image saved as ad_name plus ".png"
     * in the external cache dir, falling back to the internal one. Nothing happens when no ad is
     * saved; a deserialization IOException only prints a stack trace.
     */
    public void downloadAd() {
        try {
            String advObject = (String) SpUtils.get(this, "advObject", "");
            if (!TextUtils.isEmpty(advObject)) {
                AdveMode adveMode = (AdveMode) JsonUtils.deserialize(advObject);
                String name = adveMode.getDatas().getOld_name();
                // The file named by old_name is removed from the external cache (the internal one
                // when external storage is missing) before the new ad is downloaded.
                if (!TextUtils.isEmpty(name)) {
                    File file = new File((getExternalCacheDir() == null ? getCacheDir() : getExternalCacheDir()).getAbsolutePath()
                            + File.separator + name);
                    if (file.exists())
                        file.delete();
                }
                if (adveMode.getDatas().getIs_video() == 1) {
                    VideoDownloadService.startDownload(this,
                            adveMode.getDatas().getAd_pic(), "");
                } else {
                    String path = getExternalCacheDir() == null ? null : getExternalCacheDir().getAbsolutePath();
                    if (path == null) {
                        path = getCacheDir().getAbsolutePath();
                        if (TextUtils.isEmpty(path)) {
                            return;
                        }
                    }
                    String adName = adveMode.getDatas().getAd_name() + ".png";
                    ImageDownloader.download(this, adveMode.getDatas().getAd_pic(), adName, path);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each click report url gets its own ClickReporter; a null or empty list sends nothing.
     */
    public void adClickReport(Threeparty adth) {
        if (adth.getCli_call() != null) {
            if (adth.getCli_call().size() > 0) {
                for (String url : adth.getCli_call()) {
                    ClickReporter reporter = new ClickReporter(this);
                    reporter.report(url);
                }
            }
        }
    }

    /**
     * Only logs the permissions requested in the manifest; it changes nothing else.
     */
    public void permission() {
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            String[] permissions = pi == null ? null : pi.requestedPermissions;
            if (permissions != null && permissions.length > 0) {
                List<String> list = new ArrayList<String>();
                list.addAll(Arrays.asList(permissions));
                Log.i("log", "" + list);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts opens in a RecordModel saved under "openAppNumber" and tells the page through
     * todayOpenAppNumber(n); appNumberLimit 0 means no limit. With limit 3, while daysBetween to
     * the saved date is 0, opens post 1, 2 and 3, and a fourth finds 3 saved and returns; once
     * daysBetween is not 0 the count restarts at 1. AppConfig.adLoaded is set before any check, so
     * an early return still counts as run.
     */
    public void openAppNumber() {
        int number = 1;
        AppConfig.adLoaded = true;
        RecordModel array = (RecordModel) SpUtils.getObject(this, "openAppNumber");
        if (array != null) {
            int savedNumber = array.getNumber();
            Date now = new Date();
            if (savedNumber >= config.appNumberLimit && config.appNumberLimit != 0 && CommonUtils.daysBetween(now, array.getDate()) == 0)
                return;
            if (CommonUtils.daysBetween(now, array.getDate()) == 0) {
                number = savedNumber + 1;
                array.setNumber(number);
            } else {
                array.setNumber(1);
                array.setDate(now);
            }
        } else {
            array = new RecordModel();
            array.setDate(new Date());
            array.setNumber(1);
        }
        if (number <= config.appNumberLimit || config.appNumberLimit == 0) {
            SpUtils.put(this, "openAppNumber", array);
            String url = "javascript:todayOpenAppNumber(" + number + ");";
            getWebFragment().postJS(url);
        }
    }

    /**
     * Listens for the close-system-dialogs broadcast; reason "homekey" calls the page's onHome()
     * and "recentapps" its onTask(), and other reasons are ignored.
     */
    class SystemDialogReceiver extends BroadcastReceiver {
        final String reasonKey = "reason";
        final String recentAppsReason = "recentapps";
        final String homeKeyReason = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    if (reason.equals(homeKeyReason))
                        getWebFragment().postJS("javascript:onHome();");
                    else if (reason.equals(recentAppsReason))
                        getWebFragment().postJS("javascript:onTask();");
                }
            }
        }
    }

    /**
     * Acts on the press itself (ACTION_DOWN). A numeric click event with a case runs its action
     * and returns true, which consumes the touch so the tab is not selected. A number without a
     * case, such as "12", or an item without a numeric click event returns false so the tab
     * switches normally; for the latter an http url also tells the current page through
     * onTabReselect with false.
     */
    private class TabTouchListener implements View.OnTouchListener {
        private LayoutItem item;
        private int position;

        private TabTouchListener(int position, LayoutItem item) {
            this.position = position;
            this.item = item;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!TextUtils.isEmpty(item.getClickEvent()) && Pattern.matches("\\d+", item.getClickEvent())) {//数字的正则表达式
                    if (item.getClickEvent().equals("11")) {
                        String addressUrl = item.getUrl();
                        handleMenuAction(item.getClickEvent(), addressUrl);
                        return true;
                    } else {
                        switch (item.getClickEvent()) {
                            case "0"://分享
                                EventBus.getDefault().post("share");
                                return true;
                            case "1"://扫一扫
                                EventBus.getDefault().post("qrzxing");
                                return true;
                            case "2"://关于
                                Intent aboutIntent = new Intent(MainActivity.this,
                                        AboutActivity.class);
                                MainActivity.this.startActivity(aboutIntent);
                                return true;
                            case "3"://清理缓存
                                EventBus.getDefault().post("clearCache");
                                return true;
                            case "4"://浏览器打开
                                openBrowser();
                                return true;
                            case "5"://前进
                                EventBus.getDefault().post("goForward");
                                return true;
                            case "6"://后退
                                EventBus.getDefault().post("goBack");
                                return true;
                            case "7"://刷新
                                EventBus.getDefault().post("reload");
                                return true;
                            case "8": //退出
                                quit();
                                return true;
                            case "9"://侧拉菜单
                                openLeftMenu();
                                return true;
                            case "10":  //更多菜单
                                if (item.getSubMenus() != null && item.getSubMenus().size() > 0) {
                                    showSubMenu(v, item);
                                }
                                return true;
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(item.getUrl()) && (item.getUrl().startsWith("http") || item.getUrl().startsWith("https"))) {
                        getWebFragment().onTabReselect(item, position, false);
                    }
                }
            }
            return false;
        }
    }
}
