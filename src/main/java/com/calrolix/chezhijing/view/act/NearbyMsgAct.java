package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.R;

/**
 * 周边信息: the nearby information screen, opened from the home menu.
 */
public class NearbyMsgAct extends BaseActMotionFinish {

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.home_zhoubianxinxi));
    }
}
