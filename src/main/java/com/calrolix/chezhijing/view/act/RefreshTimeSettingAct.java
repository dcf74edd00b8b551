package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.R;

/**
 * 刷新时间: the refresh interval screen, opened from the system settings.
 */
public class RefreshTimeSettingAct extends BaseActMotionFinish {

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.title_refresh_time));
    }
}
