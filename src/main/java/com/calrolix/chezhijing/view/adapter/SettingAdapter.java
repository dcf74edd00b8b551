/*
 * Builds the settings rows. In the system settings screen it uses a fixed table of rows; elsewhere
 * it uses each enabled SettingTypeEnum constant. The rows are put into the base adapter's items
 * list as SettingType entries. At bind time each row gets an icon on the left and its name. In the
 * non-system list only, the shake row's icon and suffix are recomputed from AppSession on every
 * bind, so toggling shake shows after a refresh.
 */
package com.calrolix.chezhijing.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.entity.SettingType;
import com.calrolix.chezhijing.enums.SettingTypeEnum;
import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.view.act.SystemSettingAct;
import com.calrolix.ffb.basemapdesn.ui.adapter.TextListAdapter;

/**
 * 设置列表: 启用的 SettingTypeEnum 各一行 (图标和名称); 摇一摇一行的图标和文字表示当前的摇一摇设置.
 * 系统设置 (SystemSettingAct) 的行按它自己的编号: SYSTEM_ROWS.
 */
public class SettingAdapter extends TextListAdapter {
    /** 摇一摇 */
    private static final int DEC_SHAKE = 4;
    /** 系统设置的行 {dec, 名称, 图标}: 修改密码, 报警选项, 一键分享, 报警通知, 关于我们, 刷新时间, 退出登录 */
    private static final int[][] SYSTEM_ROWS = {{1, R.string.main_xiugaimima, R.drawable.setting2},
            {3, R.string.title_alarm_option, R.drawable.setting3}, {4, R.string.main_yijianfenx, R.drawable.setting4},
            {5, R.string.str_push_tip_settings, R.drawable.setting3}, {7, R.string.about, R.drawable.about},
            {9, R.string.title_refresh_time, R.drawable.setting5}, {8, R.string.main_tuichudenglu, R.drawable.setting7}};
    private final Context context;
    /**
     * Fixed at construction from the context type, and it decides both the row source and whether
     * shake handling applies.
     */
    private final boolean system;

    public SettingAdapter(Context context) {
        super(context, null);
        this.context = context;
        system = context instanceof SystemSettingAct;
        if (system) {
            for (int[] row : SYSTEM_ROWS) {
                // Each table entry is {dec, name, icon}, so index 2 is passed as the icon and
                // index 0 as dec. Every entry is marked enabled and has no remarks.
                items.add(row(row[2], row[1], row[0], 1, null));
            }
            // System rows replace the enum rows entirely.
            return;
        }
        for (SettingTypeEnum type : SettingTypeEnum.values()) {
            // Only constants with isEnable equal to 1 are listed. Their order is the enum's
            // declaration order.
            if (type.getIsEnable() == 1) {
                items.add(row(type.getIc(), type.getResourse(), type.getDec(), type.getIsEnable(), type.getRemarts()));
            }
        }
    }

    /**
     * Copies the given fields into a new SettingType.
     */
    private static SettingType row(int ic, int resString, int dec, int isEnable, String remarts) {
        SettingType item = new SettingType();
        item.ic = ic;
        item.resString = resString;
        item.dec = dec;
        item.isEnable = isEnable;
        item.remarts = remarts;
        return item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // A 12 dp gap between icon and text, which is 24 px at a density of 2.
        row.setCompoundDrawablePadding((int) (12 * context.getResources().getDisplayMetrics().density));
        SettingType item = (SettingType) items.get(position);
        // The system table also has a row with dec 4, the share row. The !system check keeps that
        // row from being treated as shake.
        boolean shake = !system && item.dec == DEC_SHAKE;
        // Non-shake rows use their own icon. The shake row shows the on or off drawable.
        int icon = !shake ? item.ic : AppSession.isShakeOn(context) ? R.drawable.on : R.drawable.off;
        row.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        row.setText(item.resString);
        if (shake) {
            // Appended after setText, so the row reads as the setting name, a colon, then the
            // current level.
            row.append(": " + context.getString(shakeLevel()));
        }
        return row;
    }

    /** 当前摇一摇设置的名称: 关闭, 或按灵敏度 4500 低 / 3500 中 / 2500 高 */
    private int shakeLevel() {
        if (!AppSession.isShakeOn(context)) {
            return R.string.shake_no_open;
        }
        int sensitivity = AppSession.getShakeSensitivity(context);
        // Above 3500 is low and below 3500 is high, so 4500 gives low and 2500 gives high. Exactly
        // 3500 gives middle.
        return sensitivity > 3500 ? R.string.shake_low : sensitivity < 3500 ? R.string.shake_high : R.string.shake_middle;
    }
}
