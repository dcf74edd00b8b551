/*
 * Shows a vehicle's device name and plate number as two text rows, each a localized label followed
 * by the server's URL-encoded value decoded as UTF-8.
 */
package com.calrolix.chezhijing.view.adapter;

import android.app.Activity;

import com.calrolix.chezhijing.R;
import com.calrolix.ffb.basemapdesn.ui.adapter.TextListAdapter;
import com.example.ZhongxingLib.entity.GpsUserFullNameAndPlateNumber;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 设备信息列表: 设备名称和车牌号两行 (服务器给的是URL编码的文字).
 */
public class InfoAdapter extends TextListAdapter {
    private final Activity activity;

    public InfoAdapter(Activity activity) {
        super(activity, null);
        this.activity = activity;
    }

    /**
     * Replaces the rows of the base adapter's items list. A null info leaves the list empty but
     * still refreshes the view.
     */
    public void setUserInfo(GpsUserFullNameAndPlateNumber info) {
        items.clear();
        if (info != null) {
            items.add(activity.getString(R.string.str_device_name) + decode(info.getFullName()));
            items.add(activity.getString(R.string.str_num) + decode(info.getPlateNumber()));
        }
        notifyDataSetChanged();
    }

    /**
     * A null text gives "". Otherwise it uses standard URL decoding, so "a+b%20c" becomes "a b c".
     * If UTF-8 is rejected, the raw text is returned unchanged.
     */
    private static String decode(String text) {
        try {
            return text == null ? "" : URLDecoder.decode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
