package com.calrolix.chezhijing.view.adapter;

import android.view.View;

import java.util.List;

/**
 * 行程管理的日期翻页: 几个页面循环使用, 第 position 页是 views[position % size].
 */
public class RoutePagerAdapter extends BannerPagerAdapter {

    public RoutePagerAdapter(List<View> views) {
        super(null);
        setViews(views);
    }
}
