package com.telvolio.webapp.modes;

/**
 * 分享/登录平台，页面传入的平台名按 toString() 忽略大小写匹配
 */
public enum SHARE_MEDIA {
    /**
     * Order matters: the share dialog maps list positions 0–5 to these values.
     */
    WEIXIN,
    WEIXIN_CIRCLE,
    WEIXIN_FAVORITE,
    QQ,
    QZONE,
    SINA
}
