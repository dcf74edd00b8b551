package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.R;

/**
 * 电子围栏 on the Google JS map: the fence screen the home menu opens for that map type, with the
 * device in "macId".
 */
public class GoogleJSDefenceSettingAct extends BaseActMotionFinish {

    /** The device whose fence this is. */
    private String macId;

    @Override
    public void initViews() {
        macId = getIntent().getStringExtra("macId");
        getBackTitleButton();
        showFunctionTitle(getString(R.string.str_defence));
    }
}
