/*
 * Holds an image's URL and original pixel size, and computes how large it would appear when fitted
 * into a box without distortion.
 */
package com.calrolix.chezhijing.view.view;

import android.graphics.Point;

import java.io.Serializable;

/**
 * 一张网络图片: 地址和原图尺寸 (放大查看页据此算出缩略图里图片的位置).
 */
public class ImageSource implements Serializable {
    private final String url;
    private final int originWidth;
    private final int originHeight;

    public ImageSource(String url, int originWidth, int originHeight) {
        this.url = url;
        this.originWidth = originWidth;
        this.originHeight = originHeight;
    }

    /** 保持原图宽高比, 放进 maxWidth x maxHeight 里的尺寸 (至少 1x1) */
    public Point getSize(int maxWidth, int maxHeight) {
        // An unknown or non-positive original size falls back to the whole box.
        if (originWidth <= 0 || originHeight <= 0) {
            return new Point(maxWidth, maxHeight);
        }
        // The smaller ratio keeps the aspect ratio. 800x600 into 400x400 gives scale 0.5 and a
        // result of 400x300.
        float scale = Math.min((float) maxWidth / originWidth, (float) maxHeight / originHeight);
        // Rounding can produce 0 for very thin images, so each side is raised to at least 1.
        return new Point(Math.max(1, Math.round(originWidth * scale)), Math.max(1, Math.round(originHeight * scale)));
    }

    /** 要显示 width x height 时的地址; 只记了原图地址, 任何尺寸都用它 */
    public String getUrl(int width, int height) {
        // width and height are ignored.
        return url;
    }

    public int getOriginWidth() {
        return originWidth;
    }

    public int getOriginHeight() {
        return originHeight;
    }
}
