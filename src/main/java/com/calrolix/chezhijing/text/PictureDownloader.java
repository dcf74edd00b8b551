package com.calrolix.chezhijing.text;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The image downloader of the pictures screen's image loader.
 */
public class PictureDownloader extends BaseImageDownloader {

    public PictureDownloader(Context context) {
        super(context);
    }
}
