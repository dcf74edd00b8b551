/*
 * Wheel picker driven by one pixel offset, position, where item i sits in the middle row at i *
 * itemHeight. Drags move position directly through the GestureDetector, flings hand it to the
 * OverScroller, and computeScroll copies the scroller back each frame. When a fling ends, or a
 * finger lifts with nothing running, settle snaps to the nearest item and the end of that snap
 * fires the listener. While looping, position is unbounded and the index wraps modulo the item
 * count.
 */
package com.calrolix.chezhijing.view.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * 滚轮选择器: 竖直排列的文字, 中间一行是选中项; 可拖动和甩动, 停下时对齐到一项并回调 LoopListener.
 * 默认首尾相接循环, setNotLoop 后停在两端.
 */
public class LoopView extends View {
    /** 可见的行数 (奇数, 中间一行是选中项) */
    private static final int VISIBLE_ROWS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private ArrayList<String> items = new ArrayList<String>();
    private boolean loop = true;
    private LoopListener listener;
    private float textSizePx;
    /**
     * Row height, twice the text size in px; the constructor's setTextSize call sets it before any
     * item arrives.
     */
    private int itemHeight;
    /** 滚动位置 (px): 第 i 项在中间时为 i * itemHeight */
    private int position;
    /** scroller 正在对齐到一项 (结束时回调) */
    private boolean settling;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        paint.setTextAlign(Paint.Align.CENTER);
        // Must run before any position math, since itemHeight starts at 0; selectedIndex inside it
        // returns 0 for the still-empty list.
        setTextSize(18);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching stops any fling or snap and drops the pending callback, so a touch
                // during a snap reports no selection.
                scroller.forceFinished(true);
                settling = false;
                if (getParent() != null) {
                    // Keeps a parent such as a pager or scroll view from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dy is the movement since the last event, positive when the finger moves up, so
                // the rows follow the finger; clamp bounds it only when not looping.
                position = clamp(position + (int) dy);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Looping flings get a large symmetric bound, non-looping ones stop at the first
                // and last item; the velocity is negated because a downward fling must lower
                // position.
                int max = loop ? Integer.MAX_VALUE / 2 : maxPosition();
                scroller.fling(0, position, 0, (int) -vy, 0, 0, loop ? -max : 0, max);
                invalidate();
                return true;
            }
        });
    }

    /** 不循环: 第一项之前、最后一项之后没有内容 */
    public void setNotLoop() {
        loop = false;
        // An offset reached while looping can lie outside the list; clamping pulls it to the
        // nearest end.
        position = clamp(position);
        invalidate();
    }

    public void setListener(LoopListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        // Keeps the old offset inside a shorter list when not looping; it is not snapped to a row
        // here.
        position = clamp(position);
        invalidate();
    }

    /** 初始选中项; 超出范围时选第一项 */
    public void setInitPosition(int index) {
        scroller.forceFinished(true);
        // An out-of-range index, or an empty list, selects row 0; e.g. index 2 with 72 px rows
        // gives position 144.
        position = (index >= 0 && index < items.size() ? index : 0) * itemHeight;
        invalidate();
    }

    /** 文字大小 (sp) */
    public void setTextSize(float size) {
        // The selected index is read before itemHeight changes, then position is rescaled so the
        // same item stays centred; any partial-row offset is dropped.
        int index = selectedIndex();
        textSizePx = size * getResources().getDisplayMetrics().scaledDensity;
        // E.g. 18 sp at scaledDensity 2 gives 36 px text and 72 px rows.
        itemHeight = (int) (textSizePx * 2);
        position = index * itemHeight;
        requestLayout();
        invalidate();
    }

    private int maxPosition() {
        // Offset of the last item; 0 for an empty or one-item list.
        return Math.max(0, items.size() - 1) * itemHeight;
    }

    private int clamp(int value) {
        return loop ? value : Math.max(0, Math.min(maxPosition(), value));
    }

    /** 中间一行的项 (没有项时为 0) */
    private int selectedIndex() {
        if (items.isEmpty() || itemHeight == 0) {
            return 0;
        }
        int row = Math.round((float) position / itemHeight);
        // The double modulo maps negative rows into range: row -1 with 5 items gives ((-1 % 5) +
        // 5) % 5 = 4.
        return ((row % items.size()) + items.size()) % items.size();
    }

    /** 滚到最近的一项 */
    private void settle() {
        // E.g. position 100 with 72 px rows: round(1.39) = 1, target 72, so it scrolls -28 px over
        // 200 ms.
        int target = Math.round((float) position / itemHeight) * itemHeight;
        settling = true;
        scroller.startScroll(0, position, 0, target - position, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        position = clamp(scroller.getCurrY());
        // A finished fling is followed by a snap, and a finished snap reports the selection, so
        // the listener fires only once the wheel is aligned.
        if (scroller.isFinished()) {
            if (settling) {
                settling = false;
                if (listener != null && !items.isEmpty()) {
                    listener.onItemSelected(selectedIndex());
                }
            } else {
                settle();
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // If a fling started on this lift the scroller is running and the snap waits for
        // computeScroll; a plain drag snaps at once.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for three rows, e.g. 216 px with 72 px rows, unless the parent's spec overrides it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        float half = itemHeight / 2f;
        paint.setColor(0xffcccccc);
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, paint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, paint);
        paint.setTextSize(textSizePx);
        // Shifts the baseline so the text's ascent-to-descent box is centred on y.
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        // Starts one row above the top visible row and draws VISIBLE_ROWS + 3 rows, covering
        // partly scrolled rows at both edges; position 100 with 72 px rows gives rows -1 to 4.
        int first = (int) Math.floor((float) position / itemHeight) - VISIBLE_ROWS / 2 - 1;
        for (int row = first; row <= first + VISIBLE_ROWS + 2; row++) {
            if (!loop && (row < 0 || row >= items.size())) {
                continue;
            }
            float y = centerY + row * itemHeight - position;
            // 离中间越远越淡
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (VISIBLE_ROWS / 2 + 1)));
            // Only the row within half a row of the centre gets the dark colour; setAlpha then
            // replaces that colour's alpha.
            paint.setColor(Math.abs(y - centerY) < half ? 0xff222222 : 0xff999999);
            paint.setAlpha((int) (255 * (1 - distance * 0.7f)));
            canvas.drawText(items.get(((row % items.size()) + items.size()) % items.size()), getWidth() / 2f, y + baseline, paint);
        }
    }
}
