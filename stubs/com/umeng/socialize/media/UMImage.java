/*
 * Stand-in for Umeng's share SDK (com.umeng.socialize), which no registry serves:
 * an image to share, either a remote URL or a Bitmap.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 分享图片: 网络图片地址或本地Bitmap, 二选一
 */
public class UMImage {

    private final String imageUrl;
    private final Bitmap bitmap;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.imageUrl = null;
        this.bitmap = bitmap;
    }

    /**
     * 网络图片地址, Bitmap图片时为null
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 本地图片, 网络图片时为null
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
