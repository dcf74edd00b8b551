package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.R;

/**
 * 爱车保养: the car maintenance screen, opened from the home screen.
 */
public class CarKeepFitAct extends BaseActMotionFinish {

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.title_car_keep_fit));
    }
}
