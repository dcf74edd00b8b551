package com.calrolix.timepicker.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Month calendar: a weekday header and six weeks of day cells (Sunday first, with the adjacent
 * months' days in grey). Days can be given a background; a horizontal swipe shows the next or
 * previous month.
 */
public class KCalendar extends LinearLayout {
    /** Told the clicked day: its year, month (1-based) and date "yyyy-MM-dd". */
    public interface OnCalendarClickListener {
        void onCalendarClick(int year, int month, String date);
    }

    /** Told the year and month (1-based) when the shown month changes. */
    public interface OnCalendarDateChangedListener {
        default void onCalendarDateChanged(int year, int month) {
        }
    }

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private final TextView[] cells = new TextView[42];
    /** day backgrounds by date "yyyy-MM-dd" */
    private final Map<String, Integer> dayBackgrounds = new HashMap<>();
    private int year;
    private int month;
    private float downX;
    private OnCalendarClickListener clickListener;
    private OnCalendarDateChangedListener dateChangedListener;

    public KCalendar(Context context) {
        this(context, null);
    }

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int cellHeight = (int) (40 * getResources().getDisplayMetrics().density);
        OnClickListener dayClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = (String) v.getTag();
                if (clickListener != null) {
                    clickListener.onCalendarClick(Integer.parseInt(date.substring(0, 4)),
                            Integer.parseInt(date.substring(5, 7)), date);
                }
            }
        };
        for (int row = -1; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));
            for (int col = 0; col < 7; col++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                line.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
                if (row < 0) {
                    cell.setText(WEEK_DAYS[col]);
                } else {
                    cell.setOnClickListener(dayClick);
                    cells[row * 7 + col] = cell;
                }
            }
        }
        Calendar today = Calendar.getInstance();
        showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
    }

    public int getCalendarYear() {
        return year;
    }

    /** The shown month, 1-based. */
    public int getCalendarMonth() {
        return month;
    }

    /** Shows the month (1-based; 0 and 13 roll into the adjacent years). */
    public void showCalendar(int year, int month) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month - 1, 1);
        boolean changed = day.get(Calendar.YEAR) != this.year || day.get(Calendar.MONTH) + 1 != this.month;
        this.year = day.get(Calendar.YEAR);
        this.month = day.get(Calendar.MONTH) + 1;
        day.add(Calendar.DATE, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        for (TextView cell : cells) {
            cell.setTag(String.format(Locale.US, "%04d-%02d-%02d", day.get(Calendar.YEAR),
                    day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE)));
            cell.setText(String.valueOf(day.get(Calendar.DATE)));
            cell.setTextColor(day.get(Calendar.MONTH) + 1 == this.month ? Color.BLACK : Color.LTGRAY);
            paint(cell);
            day.add(Calendar.DATE, 1);
        }
        if (changed && dateChangedListener != null) dateChangedListener.onCalendarDateChanged(this.year, this.month);
    }

    private void paint(TextView cell) {
        Integer background = dayBackgrounds.get(cell.getTag());
        cell.setBackgroundResource(background == null ? 0 : background);
    }

    private void paintAll() {
        for (TextView cell : cells) paint(cell);
    }

    /** Gives the day "yyyy-MM-dd" the drawable as background. */
    public void setCalendarDayBgColor(String date, int drawableRes) {
        dayBackgrounds.put(date, drawableRes);
        paintAll();
    }

    /** Gives every day among the keys ("yyyy-MM-dd") the drawable as background. */
    public void setCalendarDaysBgColor(TreeMap<String, Integer> days, int drawableRes) {
        for (String date : days.keySet()) dayBackgrounds.put(date, drawableRes);
        paintAll();
    }

    public void removeCalendarDayBgColor(String date) {
        dayBackgrounds.remove(date);
        paintAll();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        clickListener = listener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        dateChangedListener = listener;
    }

    /** A swipe over a quarter of the width shows the next (to the left) or previous month. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0
                && Math.abs(event.getX() - downX) > getWidth() / 4f) {
            int step = event.getX() < downX ? 1 : -1;
            event.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(event);
            showCalendar(year, month + step);
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
