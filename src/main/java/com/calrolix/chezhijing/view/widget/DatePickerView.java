/*
 * Wraps a date picker and a 24-hour time picker found in a dialog's root view, creating and
 * appending either one when the layout lacks it. Callers set pickerHeight, then call setDateTime
 * to apply that height and the initial values, and read the result back with getTime.
 */
package com.calrolix.chezhijing.view.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.calrolix.chezhijing.R;

import java.util.Locale;

/**
 * 对话框里的日期和时间选择: 用对话框布局里的 DatePicker (id date) 和 TimePicker (id time),
 * 布局里没有时新建一个加到根 view 里.
 */
public class DatePickerView {
    /** 选择器的最小高度 (px); 在 setDateTime 之前设置 */
    public int pickerHeight;
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    /** hasDate 为 false 时只选时间 */
    public DatePickerView(View root, boolean hasDate) {
        Context context = root.getContext();
        View date = root.findViewById(R.id.date);
        View time = root.findViewById(R.id.time);
        // The instanceof check also rejects a view with that id but another type; a created picker
        // joins the tree only if root is a ViewGroup, otherwise it is kept but never shown.
        datePicker = date instanceof DatePicker ? (DatePicker) date : (DatePicker) add(root, new DatePicker(context));
        timePicker = time instanceof TimePicker ? (TimePicker) time : (TimePicker) add(root, new TimePicker(context));
        timePicker.setIs24HourView(true);
        datePicker.setVisibility(hasDate ? View.VISIBLE : View.GONE);
    }

    private static View add(View root, View picker) {
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(picker);
        }
        return picker;
    }

    /** month0 从 0 开始 */
    public void setDateTime(int year, int month0, int day, int hour, int minute) {
        // The minimum height is applied here rather than in the constructor, so pickerHeight must
        // be set before this call.
        datePicker.setMinimumHeight(pickerHeight);
        timePicker.setMinimumHeight(pickerHeight);
        datePicker.updateDate(year, month0, day);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    /** "yyyy-MM-dd HH:mm" */
    public String getTime() {
        // getMonth is zero-based, hence the +1, so month index 0 prints as 01; every field is
        // zero-padded, and Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", datePicker.getYear(), datePicker.getMonth() + 1,
                datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
    }
}
