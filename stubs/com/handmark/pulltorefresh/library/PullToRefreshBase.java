/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), with the
 * library's public names: a frame around a scrolling view that refreshes when pulled at its ends.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical frame: header, scrolling view, footer. Pulling the view down at its start (or up at its
 * end, in Mode.BOTH) past a threshold and releasing shows the refreshing label and calls the
 * listener; onRefreshComplete() ends the refresh.
 */
public abstract class PullToRefreshBase<V extends View> extends LinearLayout {

    /** Which ends can be pulled. */
    public enum Mode {
        PULL_FROM_START, BOTH
    }

    /** Refresh listener: called after a pull from the start or from the end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final V refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<V> listener;
    private float downY;
    /** 1 while the start is pulled, -1 while the end is pulled, 0 otherwise. */
    private int pulling;
    private boolean refreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = new LoadingLayout(context, "Pull down to refresh", Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        footer = new LoadingLayout(context, "Pull up to load more", Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Creates the scrolling view; attrs are the frame's own layout attributes. */
    protected abstract V createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its first row, so that a pull down starts a refresh. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the view shows its last row, so that a pull up starts a refresh. */
    protected abstract boolean isReadyForPullEnd();

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<V> listener) {
        this.listener = listener;
    }

    /** Labels of the start (header) and/or end (footer) loading layout. */
    public ILoadingLayout getLoadingLayoutProxy(boolean start, boolean end) {
        return new Labels(start ? header : null, end ? footer : null);
    }

    /** Labels of both loading layouts. */
    public ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /** Ends the refresh: hides the header and footer. */
    public void onRefreshComplete() {
        refreshing = false;
        pulling = 0;
        show(header, 0, LoadingLayout.PULL);
        show(footer, 0, LoadingLayout.PULL);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return detectPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == 0 && !detectPull(ev)) {
            // Keeps the gesture (from its down event) so a pull can still start on an empty frame.
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        LoadingLayout layout = pulling > 0 ? header : footer;
        int distance = Math.max(0, (int) ((ev.getY() - downY) * pulling / 2));
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            show(layout, distance, distance >= threshold ? LoadingLayout.RELEASE : LoadingLayout.PULL);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int pulled = pulling;
            pulling = 0;
            if (action == MotionEvent.ACTION_UP && distance >= threshold && listener != null) {
                refreshing = true;
                show(layout, threshold, LoadingLayout.REFRESHING);
                if (pulled > 0) {
                    listener.onPullDownToRefresh(this);
                } else {
                    listener.onPullUpToRefresh(this);
                }
            } else {
                show(layout, 0, LoadingLayout.PULL);
            }
        }
        return true;
    }

    /** Records the down point and starts a pull once the finger moves past the slop at a free end. */
    private boolean detectPull(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0 && !refreshing
                && listener != null) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && isReadyForPullStart()) {
                pulling = 1;
            } else if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
                pulling = -1;
            }
        }
        return pulling != 0;
    }

    private void show(LoadingLayout layout, int height, int state) {
        layout.getLayoutParams().height = height;
        layout.setState(state);
        layout.requestLayout();
    }

    /** Header or footer text: the label of its state and the last-updated line. */
    private static class LoadingLayout extends TextView {
        static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
        final String[] labels = {null, "Release to refresh", "Loading..."};
        String updated;
        int state;

        LoadingLayout(Context context, String pullLabel, int gravity) {
            super(context);
            labels[PULL] = pullLabel;
            setGravity(gravity);
            setState(PULL);
        }

        void setState(int state) {
            this.state = state;
            setText(updated == null ? labels[state] : labels[state] + "\n" + updated);
        }

        void setLabel(int state, String label) {
            labels[state] = label;
            setState(this.state);
        }
    }

    /** Sets each label on the chosen loading layouts. */
    private static class Labels implements ILoadingLayout {
        private final LoadingLayout[] layouts;

        Labels(LoadingLayout... layouts) {
            this.layouts = layouts;
        }

        private void set(int state, String label) {
            for (LoadingLayout layout : layouts) {
                if (layout != null) {
                    layout.setLabel(state, label);
                }
            }
        }

        @Override
        public void setPullLabel(String label) {
            set(LoadingLayout.PULL, label);
        }

        @Override
        public void setRefreshingLabel(String label) {
            set(LoadingLayout.REFRESHING, label);
        }

        @Override
        public void setReleaseLabel(String label) {
            set(LoadingLayout.RELEASE, label);
        }

        @Override
        public void setLastUpdatedLabel(String label) {
            for (LoadingLayout layout : layouts) {
                if (layout != null) {
                    layout.updated = label;
                    layout.setState(layout.state);
                }
            }
        }
    }
}
