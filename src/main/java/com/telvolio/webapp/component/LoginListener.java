package com.telvolio.webapp.component;

import com.telvolio.webapp.modes.SHARE_MEDIA;

import java.util.Map;

/**
 * 第三方登录结果
 */
public interface LoginListener {

    /**
     * @param type          登录类型
     * @param url           登录成功后跳转地址
     * @param getJsCallback 登录成功后回调的js函数
     * @param platform      登录平台
     * @param openId        平台用户id
     * @param data          用户信息
     */
    void loginSuccess(int type, String url, String getJsCallback, SHARE_MEDIA platform, String openId, Map<String, Object> data);

    void loginError(String error);
}
