/*
 * Stand-in for Umeng's share SDK (com.umeng.socialize), which no registry serves:
 * the share targets the app uses.
 */
package com.umeng.socialize.bean;

/**
 * 分享平台
 */
public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
