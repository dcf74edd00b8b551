package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.R;
import com.example.ZhongxingLib.entity.GpsUserDefence;

/**
 * 电子围栏: the fence screen, opened from the home menu and from the device settings, which hand
 * it the loaded "gpsUserDefence" (may be null).
 */
public class DefenceSettingAct extends BaseActMotionFinish {

    private GpsUserDefence defence;

    @Override
    public void initViews() {
        defence = (GpsUserDefence) getIntent().getSerializableExtra("gpsUserDefence");
        getBackTitleButton();
        showFunctionTitle(getString(R.string.str_defence));
    }
}
