package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.R;

/**
 * 车辆位置 on the Google JS map: the live tracking screen the home menu opens for that map type.
 */
public class GoogleJSTrackAct extends BaseActMotionFinish {

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.home_cheliangweizhi));
    }
}
