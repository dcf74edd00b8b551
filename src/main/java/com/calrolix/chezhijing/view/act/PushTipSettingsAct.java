package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.R;

/**
 * 报警通知: the push notification settings screen, opened from the settings.
 */
public class PushTipSettingsAct extends BaseActMotionFinish {

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.str_push_tip_settings));
    }
}
