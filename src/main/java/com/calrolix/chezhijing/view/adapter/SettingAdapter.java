package com.calrolix.chezhijing.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.entity.SettingType;
import com.calrolix.chezhijing.enums.SettingTypeEnum;
import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.ffb.basemapdesn.ui.adapter.TextListAdapter;

/**
 * 设置列表: 启用的 SettingTypeEnum 各一行 (图标和名称); 摇一摇一行的图标表示开或关.
 */
public class SettingAdapter extends TextListAdapter {
    /** 摇一摇 */
    private static final int DEC_SHAKE = 4;
    private final Context context;

    public SettingAdapter(Context context) {
        super(context, null);
        this.context = context;
        for (SettingTypeEnum type : SettingTypeEnum.values()) {
            if (type.getIsEnable() == 1) {
                SettingType item = new SettingType();
                item.ic = type.getIc();
                item.resString = type.getResourse();
                item.dec = type.getDec();
                item.isEnable = type.getIsEnable();
                item.remarts = type.getRemarts();
                items.add(item);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setCompoundDrawablePadding((int) (12 * context.getResources().getDisplayMetrics().density));
        SettingType item = (SettingType) items.get(position);
        int icon = item.dec != DEC_SHAKE ? item.ic : AppSession.isShakeOn(context) ? R.drawable.on : R.drawable.off;
        row.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        row.setText(item.resString);
        return row;
    }
}
