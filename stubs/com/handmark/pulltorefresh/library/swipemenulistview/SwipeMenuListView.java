/*
 * Stand-in for the swipe-menu list of the pull-to-refresh library
 * (com.handmark.pulltorefresh.library.swipemenulistview): the list whose rows open a button menu
 * when swiped to the left.
 */
package com.handmark.pulltorefresh.library.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Pull-to-refresh list: swiping a row to the left opens, over its right end, the menu the creator
 * builds; tapping a button calls the menu-item listener with the row's adapter position.
 */
public class SwipeMenuListView extends PullToRefreshListView implements AbsListView.OnScrollListener {

    /** Menu-item click: row position in the adapter, the row's menu and the button index. */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** Swipe start and end of the row at an adapter position. */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuListener;
    private OnSwipeListener swipeListener;
    private PopupWindow menuWindow;
    private float downX;
    private float downY;
    /** List position of the row under the down point. */
    private int downPosition = INVALID_POSITION;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The open menu is closed when scrolling starts (onScrollStateChanged).
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            closeMenu();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downPosition = pointToPosition((int) downX, (int) downY);
            swiping = false;
            closeMenu();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isSwipeStart(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && !swiping && isSwipeStart(ev)) {
            swiping = true;
            cancelListTouch(ev);
            if (swipeListener != null) {
                swipeListener.onSwipeStart(adapterPosition(downPosition));
            }
        }
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            if (action == MotionEvent.ACTION_UP && ev.getX() < downX) {
                showMenu(downPosition);
            }
            if (swipeListener != null) {
                swipeListener.onSwipeEnd(adapterPosition(downPosition));
            }
        }
        return true;
    }

    /** A mainly horizontal move past the slop on a data row, with a menu creator set. */
    private boolean isSwipeStart(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling && menuCreator != null
                && adapterPosition(downPosition) >= 0 && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    /** Position in the adapter of a list position, or -1 for headers, footers and no row. */
    private int adapterPosition(int listPosition) {
        int position = listPosition - getHeaderViewsCount();
        int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        return listPosition == INVALID_POSITION || position < 0 || position >= rows ? -1 : position;
    }

    private void showMenu(int listPosition) {
        final View row = getChildAt(listPosition - getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        final int position = adapterPosition(listPosition);
        final SwipeMenu menu = new SwipeMenu();
        menuCreator.create(menu);
        LinearLayout buttons = new LinearLayout(getContext());
        int width = 0;
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            ImageView button = new ImageView(getContext());
            button.setBackground(item.background);
            button.setImageDrawable(item.icon);
            button.setScaleType(ImageView.ScaleType.CENTER);
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeMenu();
                    if (menuListener != null) {
                        menuListener.onMenuItemClick(position, menu, index);
                    }
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(item.width, row.getHeight()));
            width += item.width;
        }
        menuWindow = new PopupWindow(buttons, width, row.getHeight(), true);
        // A background lets a touch outside the menu close it.
        menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuWindow.setOutsideTouchable(true);
        menuWindow.showAsDropDown(row, row.getWidth() - width, -row.getHeight());
    }

    private void closeMenu() {
        if (menuWindow != null) {
            menuWindow.dismiss();
            menuWindow = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        closeMenu();
        super.onDetachedFromWindow();
    }
}
