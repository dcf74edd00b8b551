/*
 * Lists one day's trips, one row per trip, numbered from 1 and showing start and end time. Rows
 * are copied in at construction and can only be cleared afterwards. Subclasses supply onItemClick,
 * which receives the same time text the row shows together with the trip object.
 */
package com.calrolix.chezhijing.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ZhongxingLib.entity.cloudsmarttrip.Route;

import java.util.ArrayList;
import java.util.List;

/**
 * 一天的行程列表: 每段行程一行 (序号和起止时间), 点一行回调 onItemClick.
 */
public abstract class RouteAdapter extends BaseAdapter {
    private final Context context;
    /**
     * A private copy of the rows passed in. A null list gives an empty adapter.
     */
    private final List<Route.RouteData> rows = new ArrayList<Route.RouteData>();

    public RouteAdapter(Context context, List<Route.RouteData> rows) {
        this.context = context;
        if (rows != null) {
            this.rows.addAll(rows);
        }
    }

    /** 点了一段行程; time 是这一行显示的起止时间 */
    public abstract void onItemClick(String time, Route.RouteData routeData);

    /** 清空列表 */
    public void clear() {
        rows.clear();
        notifyDataSetChanged();
    }

    /**
     * Shared by the row text and the click callback, so both always use the same "start ~ end"
     * string.
     */
    private static String timeOf(Route.RouteData data) {
        return data.startTime + " ~ " + data.endTime;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        final Route.RouteData data = rows.get(position);
        // Numbering is 1-based, so position 0 is shown as "1.  " followed by its time range.
        row.setText((position + 1) + ".  " + timeOf(data));
        // The listener is replaced on every bind. It captures the row's data rather than its
        // position, so a recycled row reports the trip it currently shows.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(timeOf(data), data);
            }
        });
        return row;
    }
}
