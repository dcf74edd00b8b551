/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library): its
 * grid view with pull-to-refresh.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/** A GridView (built from the frame's layout attributes, e.g. numColumns) that refreshes when pulled. */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // The inner grid gets no id in this stub, while the library gives its inner grid the id
        // gridview from its own resources.
        GridView grid = new GridView(context, attrs);
        // Id, padding and background belong to the frame.
        grid.setId(View.NO_ID);
        grid.setPadding(0, 0, 0, 0);
        grid.setBackground(null);
        return grid;
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView grid = refreshableView;
        return grid.getCount() == 0 || (grid.getFirstVisiblePosition() == 0 && grid.getChildCount() > 0
                && grid.getChildAt(0).getTop() >= grid.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView grid = refreshableView;
        int count = grid.getChildCount();
        return grid.getCount() == 0 || (grid.getLastVisiblePosition() == grid.getCount() - 1 && count > 0
                && grid.getChildAt(count - 1).getBottom() <= grid.getHeight() - grid.getPaddingBottom());
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }
}
