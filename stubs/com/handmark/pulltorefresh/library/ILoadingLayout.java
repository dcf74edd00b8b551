/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library): the
 * labels of a loading layout, the text shown while pulling, after the release point and while
 * refreshing, plus a "last updated" line.
 */
package com.handmark.pulltorefresh.library;

/** Labels of one or more loading layouts (the header and/or the footer). */
public interface ILoadingLayout {
    void setPullLabel(String label);

    void setRefreshingLabel(String label);

    void setReleaseLabel(String label);

    void setLastUpdatedLabel(String label);
}
