package com.calrolix.chezhijing.text;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

/**
 * The image decoder of the pictures screen's image loader.
 */
public class PictureDecoder extends BaseImageDecoder {

    public PictureDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }
}
