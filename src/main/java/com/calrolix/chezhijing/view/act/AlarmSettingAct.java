package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.R;

/**
 * 报警设置: the alarm notification screen the settings open when AppConfig.useAlarmSetting is on.
 */
public class AlarmSettingAct extends BaseActMotionFinish {

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.str_push_tip_settings));
    }
}
