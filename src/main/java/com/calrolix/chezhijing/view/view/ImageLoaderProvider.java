/*
 * Returns Universal Image Loader's singleton, initializing it once with the library's default
 * configuration.
 */
package com.calrolix.chezhijing.view.view;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载器: UIL 的单例, 还没初始化时用默认配置初始化.
 */
public class ImageLoaderProvider {

    public static ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Initializes only once. The application context is used so the singleton keeps no
        // reference to the calling activity.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return imageLoader;
    }
}
