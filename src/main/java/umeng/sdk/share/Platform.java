package umeng.sdk.share;

/**
 * Share targets; each engine tags its URL with a numeric platformId.
 */
public enum Platform {
    WEIXIN,//微信好友
    WEIXIN_CIRCLE,//微信朋友圈
    QQ,//QQ好友
    QZONE,//QQ空间
    SINA,//微博
    SMS,//短信
    EMAIL,//邮件
    COPY_URL, //复制链接
    QRCODE, //二维码
    WECHAT_MULTI, //微信多图片分享
}
