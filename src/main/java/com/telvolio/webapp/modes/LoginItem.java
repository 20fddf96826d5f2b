package com.telvolio.webapp.modes;

/**
 * 第三方登录参数：登录平台、登录成功后跳转地址、登录成功后回调的js函数
 */
public class LoginItem {
    /**
     * BrowserActions.login matches this against the SHARE_MEDIA names QQ, SINA and WEIXIN,
     * ignoring case.
     */
    public String platform;
    public String forwardurl;
    public String callbackMethod;
}
