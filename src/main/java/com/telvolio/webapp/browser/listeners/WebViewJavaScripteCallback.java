package com.telvolio.webapp.browser.listeners;

public interface WebViewJavaScripteCallback {
    void onSetStateBarColor(String data, String callId, boolean isActivity);//状态栏设置背景颜色

    void onSetDrawerLayout(String data);

    void onTabBarColor(String data, String callId, boolean isActivity);//底部颜色

    void onJsTabbarAlpha(String data, String callId, boolean isActivity);//底部颜色透明度

    void onJsNavBarAlpha(String navtype, String callId);//导航栏透明度

    void onImageClick(String url);

    void onAwakeOtherBrowser(String activity);//激活其他页面

    void onFingerprint(String callId);//指纹验证

    void onJsTitleName(String data, String callId);

    void onHideState(String data);

    void onCreenOrientation(String callId);//横竖屏操作

    void controlNavigatorLayout(String data, String callId);

    void controlBottomTabLayout(boolean enable, String data, String callId);

    void onJsRefreshEnable(String data, String callId);//刷新

    void controlNavLeftMenu(String data, String backgroundColor, String callId);

    void controlLeftMenuLayout(String data);

    void controlNavRightMenu(String data, String backgroundColor, String callId);

    void onStepNum(String num);

    void onHistoryBack();
}
