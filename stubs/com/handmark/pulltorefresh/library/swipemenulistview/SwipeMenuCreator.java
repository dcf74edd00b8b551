/*
 * Stand-in for the swipe-menu list of the pull-to-refresh library
 * (com.handmark.pulltorefresh.library.swipemenulistview): the menu creator.
 */
package com.handmark.pulltorefresh.library.swipemenulistview;

/** Fills the menu of a row each time a row is swiped open. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
