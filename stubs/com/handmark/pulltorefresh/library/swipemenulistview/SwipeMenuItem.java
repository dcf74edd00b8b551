/*
 * Stand-in for the swipe-menu list of the pull-to-refresh library
 * (com.handmark.pulltorefresh.library.swipemenulistview): a menu item.
 */
package com.handmark.pulltorefresh.library.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a swipe menu: background, width in pixels and icon. */
public class SwipeMenuItem {
    private final Context context;
    Drawable background;
    int width;
    Drawable icon;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** Sets the background. */
    public void setBackground(Drawable background) {
        this.background = background;
    }

    /** Sets the width in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }

    /** Sets the icon from a drawable resource. */
    public void setIcon(int iconRes) {
        icon = context.getDrawable(iconRes);
    }
}
