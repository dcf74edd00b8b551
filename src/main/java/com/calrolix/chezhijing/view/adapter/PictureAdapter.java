/*
 * Backs a photo grid. It keeps its own list of Picture entries and hands each cell's PicName to
 * the supplied Universal Image Loader instance with the given display options. setPictures
 * replaces the list and addPictures appends a page. Both refresh the grid once the list has been
 * updated.
 */
package com.calrolix.chezhijing.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.ZhongxingLib.entity.cloudsmarttrip.Picture;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册格子: 每张照片一个缩略图, 由 imageLoader 按 PicName 加载.
 */
public class PictureAdapter extends BaseAdapter {
    private final Context context;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;
    /**
     * The adapter's own list. Callers change it only through setPictures and addPictures.
     */
    private final ArrayList<Picture> pictures = new ArrayList<Picture>();

    public PictureAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    /** 照片的一份拷贝 (ArrayList) */
    public List<Picture> getPictures() {
        // Because a new list is returned, editing it does not change what the grid shows.
        return new ArrayList<Picture>(pictures);
    }

    /** 换成这些照片 */
    public void setPictures(List<Picture> list) {
        // Clears first and then reuses addPictures, so the grid is refreshed only once, after the
        // new items are in.
        pictures.clear();
        addPictures(list);
    }

    /** 追加一页照片 */
    public void addPictures(List<Picture> list) {
        // A null page adds nothing but still triggers a refresh.
        if (list != null) {
            pictures.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws the cells without changing the list, for example to re-run image loading.
     */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Scale type and cell size are set only when a view is first created. Recycled cells
        // already carry them.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 三分之一屏宽的方格
            int size = context.getResources().getDisplayMetrics().widthPixels / 3;
            // On a 1080 px wide screen each cell is 360 px tall and fills its column's width.
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        }
        // Called on every bind, including recycled cells, so a reused view is pointed at the
        // picture for its new position.
        imageLoader.displayImage(pictures.get(position).PicName, imageView, options);
        return imageView;
    }
}
