package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.R;

/**
 * 胎压监测: the tyre pressure screen, opened from the home menu.
 */
public class TirePressureAct extends BaseActMotionFinish {

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.str_tire_pressure));
    }
}
