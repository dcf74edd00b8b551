/*
 * Stand-in for the swipe-menu list of the pull-to-refresh library
 * (com.handmark.pulltorefresh.library.swipemenulistview): the menu of one row.
 */
package com.handmark.pulltorefresh.library.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** The buttons of one row's swipe menu, filled by the menu creator. */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    /** Adds a button. */
    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
