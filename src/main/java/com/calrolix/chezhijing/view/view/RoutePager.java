/*
 * Day-by-day pager for the route screen; it adds only the two standard constructors and no
 * behaviour of its own.
 */
package com.calrolix.chezhijing.view.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 行程管理按天翻页的 ViewPager.
 */
public class RoutePager extends ViewPager {

    public RoutePager(Context context) {
        super(context);
    }

    public RoutePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
