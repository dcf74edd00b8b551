/*
 * Pager that leaves the touch with the shown PinchImageView while two or more fingers are down or
 * that view is pinching, and catches the IllegalArgumentException the base pager can throw during
 * multi-touch. The host calls setMainPinchImageView whenever the current page changes, and the
 * view it replaces is reset at that moment.
 */
package com.calrolix.chezhijing.view.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片翻页: 双指缩放时不翻页, 放大的图片还能拖动时也不翻页 (见 PinchImageView.canScrollHorizontally);
 * 换到别的图片后, 之前那张回到原样.
 */
public class PinchImageViewPager extends ViewPager {
    private PinchImageView mainPinchImageView;

    public PinchImageViewPager(Context context) {
        super(context);
    }

    public PinchImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 当前显示的图片 */
    public void setMainPinchImageView(PinchImageView view) {
        // Reset happens only when a different view takes over; passing the same view again keeps
        // its zoom.
        if (mainPinchImageView != null && mainPinchImageView != view) {
            mainPinchImageView.reset();
        }
        mainPinchImageView = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture with the child, so a second finger never starts a
        // page swipe.
        if (ev.getPointerCount() > 1 || (mainPinchImageView != null && mainPinchImageView.isPinching())) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // 多指时 ViewPager 可能取到已抬起的手指
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
