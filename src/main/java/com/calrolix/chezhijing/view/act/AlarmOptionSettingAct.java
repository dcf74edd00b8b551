package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.R;

/**
 * 报警选项: the alarm options screen, opened from the system settings.
 */
public class AlarmOptionSettingAct extends BaseActMotionFinish {

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.title_alarm_option));
    }
}
