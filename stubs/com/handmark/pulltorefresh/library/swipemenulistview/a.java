/*
 * Stand-in for the obfuscated swipe-menu list of the pull-to-refresh library
 * (com.handmark.pulltorefresh.library.swipemenulistview): the menu of one row.
 */
package com.handmark.pulltorefresh.library.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** The buttons of one row's swipe menu, filled by the menu creator (c). */
public class a {
    final List<d> items = new ArrayList<d>();

    /** Adds a button. */
    public void a(d item) {
        items.add(item);
    }
}
