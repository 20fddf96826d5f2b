/*
 * Declares the requests a page can make, through the native bridge, to change the hosting screen.
 * These cover the colors and transparency of the status, navigation and tab bars, the title, side
 * menus, pull-to-refresh, screen orientation, fingerprint checks, image taps, step counts and
 * history back. Implementations decide how each request is applied on screen.
 */
package com.telvolio.webapp.browser.listeners;

/**
 * 页面控制（Bridge -> WebFragment）。router: "0" 由页面js调用，"1" 恢复长按返回时记下的设置。
 */
public interface WebViewJavaScripteCallback {
    void onSetStateBarColor(String data, String router, boolean isActivity);//状态栏设置背景颜色

    void onSetDrawerLayout(String data);

    void onTabBarColor(String data, String router, boolean isActivity);//底部颜色

    void onJsTabbarAlpha(String data, String router, boolean isActivity);//底部颜色透明度

    void onJsNavBarAlpha(String navtype, String router);//导航栏透明度

    void onImageClick(String url);

    void onAwakeOtherBrowser(String activity);//激活其他页面

    void onFingerprint(String callId);//指纹验证

    void onJsTitleName(String data, String titleColor);

    void onHideState(String data);

    void onCreenOrientation(String orientation);//横竖屏操作

    void controlNavigatorLayout(String data, String router);

    void controlBottomTabLayout(boolean enable, String data, String router);

    void onJsRefreshEnable(String data, String router);//刷新

    void controlNavLeftMenu(String data, String backgroundColor, String router);

    void controlLeftMenuLayout(String data);

    void controlNavRightMenu(String data, String backgroundColor, String router);

    void onStepNum(String num);

    void onHistoryBack();
}
