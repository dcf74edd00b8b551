/*
 * Shows each shake-sensitivity option as a plain text row.
 */
package com.calrolix.chezhijing.view.adapter;

import android.content.Context;

import com.calrolix.ffb.basemapdesn.ui.adapter.TextListAdapter;

import java.util.List;

/**
 * 摇一摇灵敏度的选项: 每个选项一行文字.
 */
public class ShakeSensitivityAdapter extends TextListAdapter {

    public ShakeSensitivityAdapter(Context context, List<String> items) {
        super(context, items);
    }
}
