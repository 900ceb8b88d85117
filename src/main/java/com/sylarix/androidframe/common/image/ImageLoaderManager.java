/*
 * Returns the Universal Image Loader singleton, initializing it with the default configuration on
 * first use.
 */
package com.sylarix.androidframe.common.image;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载器, 首次使用时以默认配置初始化
 */
public class ImageLoaderManager {

    public static synchronized ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            // Passes the application context rather than the caller's; synchronized keeps two
            // threads from both running init.
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return imageLoader;
    }
}
