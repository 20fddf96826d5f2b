/*
 * Common base for the app's activities. onCreate loads the AppConfig singleton, registers the
 * activity in ActivityStack, applies the configured navigation bar color and any stored
 * orientation, and then calls initView, initTitle and initData in that order. Subclasses build
 * their screens by overriding these hooks rather than onCreate. The JavaScript bridge callbacks
 * are implemented with empty bodies, so a subclass overrides only the calls it handles. onDestroy
 * removes the activity from the stack, and onPause closes a showing loading dialog.
 */
package com.telvolio.webapp.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.telvolio.webapp.browser.listeners.WebViewJavaScripteCallback;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.fragment.LoadingDialog;
import com.telvolio.webapp.manager.ActivityStack;
import com.telvolio.webapp.utils.CommonUtils;
import com.telvolio.webapp.utils.SpUtils;

public class BaseActivity extends AppCompatActivity implements
        View.OnClickListener, WebViewJavaScripteCallback {

    protected boolean enabled = true;
    /**
     * Assigned at the start of onCreate, so subclasses can read it from initView onward but not
     * from their field initializers.
     */
    protected AppConfig config;
    protected LoadingDialog dialog = null;
    protected Context context;
    protected Gson gson = new Gson();

    @Override
    public void onCreenOrientation(String value) {

    }

    @Override
    public void onStepNum(String value) {

    }

    @Override
    public void onSetStateBarColor(String color, String isDark,boolean isOpen) {
    }

    @Override
    public void onFingerprint(String backurl) {

    }

    @Override
    public void onJsRefreshEnable(String callback, String flag) {

    }

    @Override
    public void onSetDrawerLayout(String json) {

    }

    @Override
    public void controlLeftMenuLayout(String json) {

    }

    @Override
    public void controlNavigatorLayout(String isopen, String json) {

    }

    @Override
    public void controlBottomTabLayout(boolean isopen, String bgColor, String json) {

    }

    @Override
    public void onAwakeOtherBrowser(String url) {

    }

    @Override
    public void onImageClick(String json) {

    }

    @Override
    public void onJsNavBarAlpha(String alpha, String router) {

    }

    @Override
    public void onJsTabbarAlpha(String color, String ischecked, boolean isshow) {

    }

    @Override
    public void onJsTitleName(String callback, String text) {

    }

    @Override
    public void onTabBarColor(String barColor, String color, boolean isOpen) {

    }
    @Override
    public void controlNavLeftMenu(String text, String isShow, String data) {

    }

    @Override
    public void controlNavRightMenu(String text, String isShow, String data) {

    }

    @Override
    public void onHideState(String isHidden) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 获取APP配置
        config = AppConfig.getInstance(getApplicationContext());

        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and removed in onDestroy, so the stack tracks each live
        // instance.
        ActivityStack.getInstance().add(this);

        //如果配置了底部导航栏颜色，则按照此设置颜色

        if(!TextUtils.isEmpty(config.navigationBarColor)){
            // The color is applied only when it is non-empty, passes isValidColor and the device
            // runs API 21 or higher, where setNavigationBarColor exists; otherwise the system
            // default stays.
            if(CommonUtils.isValidColor(config.navigationBarColor)){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.getWindow().setNavigationBarColor(Color.parseColor(config.navigationBarColor));
                }
            }

        }

        // The stored value defaults to "". It is used only when screenOrientationEnabled is set:
        // "2" forces landscape, "1" forces portrait, and any other value leaves the orientation
        // unchanged.
        String orientation = (String) SpUtils.get(this, "js_orientation", "");



        boolean orientationEnabled = config.screenOrientationEnabled;
        if (orientationEnabled && !TextUtils.isEmpty(orientation)){
            if ("2".equals(orientation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if ("1".equals(orientation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }


        // This must come before initView, because subclasses such as AboutActivity read context
        // there.
        context = this;
        // 初始化视图
        initView();
        // 初始化标题栏
        initTitle();
        // 初始化数据
        initData();
        //初始化loading框
        if (config.loadingEnabled) {
            // dialog stays null when loadingEnabled is false, so every use must null-check it, as
            // onPause does.
            dialog = new LoadingDialog(this);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    /**
     * 初始化布局
     */
    public void initView() {

    }

    /**
     * 初始化标题栏
     */
    public void initTitle() {

    }

    /**
     * 初始化数据
     */
    public void initData() {

    }

    /**
     * Empty default; subclasses that register themselves as click listeners override it.
     */
    public void onClick(View v) {
    }

    /**
     * 设置状态栏是否透明
     *
     * @param enabled 是否开启状态栏透明
     */
    protected void setTranslucentStatus(boolean enabled) {
        // The OR sets the translucent-status bit and the AND with its complement clears it,
        // leaving the other window flags untouched; setAttributes is what applies the changed
        // params.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (enabled) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any showing loading dialog when the activity leaves the foreground.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onHistoryBack() {

    }
}
