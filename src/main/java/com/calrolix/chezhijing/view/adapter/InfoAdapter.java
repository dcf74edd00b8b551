package com.calrolix.chezhijing.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolix.chezhijing.R;
import com.example.ZhongxingLib.entity.GpsUserFullNameAndPlateNumber;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息列表: 设备名称和车牌号两行 (服务器给的是URL编码的文字).
 */
public class InfoAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<String> rows = new ArrayList<String>();

    public InfoAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setUserInfo(GpsUserFullNameAndPlateNumber info) {
        rows.clear();
        if (info != null) {
            rows.add(activity.getString(R.string.str_device_name) + decode(info.getFullName()));
            rows.add(activity.getString(R.string.str_num) + decode(info.getPlateNumber()));
        }
        notifyDataSetChanged();
    }

    private static String decode(String text) {
        try {
            return text == null ? "" : URLDecoder.decode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView : activity.getLayoutInflater()
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(rows.get(position));
        return row;
    }
}
