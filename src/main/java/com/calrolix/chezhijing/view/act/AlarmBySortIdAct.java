package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.R;

/**
 * 报警列表: the alarm list screen, opened from the car map's alarm button.
 */
public class AlarmBySortIdAct extends BaseActMotionFinish {

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.home_baojingliebiao));
    }
}
