/*
 * Lists parking-statistics records as text rows. Each new data set replaces the old one and
 * scrolls the list back to the top.
 */
package com.calrolix.chezhijing.view.adapter;

import android.content.Context;
import android.widget.ListView;

import com.calrolix.ffb.basemapdesn.ui.adapter.TextListAdapter;

import java.util.List;

/**
 * 停车统计列表: 每条记录一行 (记录的 toString).
 */
public class StopTotalAdapter extends TextListAdapter {
    /** 显示本适配器的列表, 换数据后回到顶部 */
    private final ListView listView;

    public StopTotalAdapter(Context context, ListView listView) {
        super(context, null);
        this.listView = listView;
    }

    /**
     * Null data clears the list. Setting the selection after the refresh makes the list jump to
     * the first row of the new data.
     */
    public void setData(List<?> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
        listView.setSelection(0);
    }
}
