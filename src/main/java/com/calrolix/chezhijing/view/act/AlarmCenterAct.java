package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.R;

/**
 * 报警中心: the alarm centre screen, opened from the home menu.
 */
public class AlarmCenterAct extends BaseActMotionFinish {

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.home_baojingliebiao));
    }
}
