package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.R;

/**
 * 历史轨迹 on the Google JS map: the playback screen for that map type, opened from the trips list.
 */
public class GoogleJSPlayBackAct extends BaseActMotionFinish {

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.home_lishiguiji));
    }
}
