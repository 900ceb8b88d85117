/*
 * Stand-in for Umeng's share SDK (com.umeng.socialize), which no registry serves:
 * share() hands title, text, target URL and image to the platform's app with an
 * ACTION_SEND intent aimed at that app's package, then reports to the listener.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 分享动作, 链式设置后调用share()
 */
public class ShareAction {

    /**
     * 网络图片地址所在的extra
     */
    public static final String EXTRA_IMAGE_URL = "com.umeng.socialize.extra.IMAGE_URL";

    private final Activity activity;
    private UMImage image;
    private SHARE_MEDIA platform;
    private String title;
    private String text;
    private String targetUrl;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 交给平台客户端; 成功交出回调onResult, 否则onError (未设置平台、客户端不存在等)
     */
    public void share() {
        try {
            if (platform == null) {
                throw new IllegalStateException("未设置分享平台");
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(packageOf(platform));
            intent.setType("text/plain");
            if (title != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            intent.putExtra(Intent.EXTRA_TEXT, joinText());
            if (image != null && image.getImageUrl() != null) {
                intent.putExtra(EXTRA_IMAGE_URL, image.getImageUrl());
            } else if (image != null && image.getBitmap() != null) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(saveBitmap(image.getBitmap())));
                intent.setType("image/*");
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(platform);
        }
    }

    /**
     * 平台客户端包名
     */
    static String packageOf(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case SINA:
                return "com.sina.weibo";
            default:
                throw new IllegalArgumentException("不支持的平台: " + platform);
        }
    }

    /**
     * 正文 + 换行 + 链接, 缺一则只取另一个
     */
    private String joinText() {
        boolean hasText = text != null && !text.isEmpty();
        boolean hasUrl = targetUrl != null && !targetUrl.isEmpty();
        if (hasText && hasUrl) {
            return text + "\n" + targetUrl;
        }
        return hasText ? text : (hasUrl ? targetUrl : "");
    }

    /**
     * Bitmap存到缓存目录的png文件
     */
    private File saveBitmap(Bitmap bitmap) throws IOException {
        File file = File.createTempFile("umeng_share_", ".png", activity.getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("图片保存失败: " + file);
            }
        }
        return file;
    }
}
