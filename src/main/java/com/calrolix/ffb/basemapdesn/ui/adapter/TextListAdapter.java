/*
 * Adapter over its own copy of the given list, showing each element's String.valueOf in the
 * platform's one-line row and reusing any convertView it is handed. Subclasses reach the copy
 * through the protected items field.
 */
package com.calrolix.ffb.basemapdesn.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter showing each item (its text) as a one-line row.
 */
public class TextListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * A copy: later changes to the caller's list do not reach the adapter, and a null list gives
     * an empty one.
     */
    protected final List<Object> items = new ArrayList<>();

    public TextListAdapter(Context context, List<?> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        // String.valueOf prints "null" for a null element instead of throwing.
        view.setText(String.valueOf(items.get(position)));
        return view;
    }
}
