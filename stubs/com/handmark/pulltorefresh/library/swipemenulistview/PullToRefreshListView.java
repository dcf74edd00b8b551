/*
 * Stand-in for the swipe-menu list of the pull-to-refresh library
 * (com.handmark.pulltorefresh.library.swipemenulistview): its pull-to-refresh ListView.
 */
package com.handmark.pulltorefresh.library.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose row 0 is a refresh header: pulling it down past a threshold and releasing shows
 * "Refreshing..." and calls the listener; onRefreshComplete(String) ends the refresh.
 */
public class PullToRefreshListView extends ListView {

    /** Refresh listener. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    final int touchSlop;
    /** True while the header is being pulled. */
    boolean pulling;
    private final int threshold;
    private final TextView headerText;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private String updatedLabel;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        // The frame wraps the text so that the text's height (0 when idle) is the header's height.
        FrameLayout header = new FrameLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        header.addView(headerText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Ends a refresh: hides the header; the label is shown under the header text from now on. */
    public void onRefreshComplete(String updatedLabel) {
        this.updatedLabel = updatedLabel;
        refreshing = false;
        showHeader(0, "");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // At the top: the header (row 0, dropped by the list while 0 high) or row 1 shows at the top.
            if (!pulling && !refreshing && listener != null && dy > touchSlop && getFirstVisiblePosition() <= 1
                    && getChildCount() > 0 && getChildAt(0).getTop() >= getPaddingTop()) {
                pulling = true;
                cancelListTouch(ev);
            }
            if (pulling) {
                int height = (int) Math.max(0, dy / 2);
                showHeader(height, height >= threshold ? "Release to refresh" : "Pull down to refresh");
                return true;
            }
        } else if (pulling && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            pulling = false;
            if (action == MotionEvent.ACTION_UP && headerText.getLayoutParams().height >= threshold) {
                refreshing = true;
                showHeader(threshold, "Refreshing...");
                listener.onRefresh();
            } else {
                showHeader(0, "");
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Cancels the list's own handling of the gesture (scroll, press, click). */
    void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void showHeader(int height, String label) {
        headerText.setText(updatedLabel == null ? label : label + "\n" + updatedLabel);
        headerText.getLayoutParams().height = height;
        headerText.requestLayout();
    }
}
