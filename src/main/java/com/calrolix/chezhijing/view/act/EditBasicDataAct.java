package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.R;

/**
 * 基本信息: the device's basic data screen, opened from the settings.
 */
public class EditBasicDataAct extends BaseActMotionFinish {

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.main_jibenxinxi));
    }
}
