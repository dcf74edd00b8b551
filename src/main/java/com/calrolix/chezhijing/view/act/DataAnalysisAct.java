package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.R;

/**
 * 数据分析: the data analysis screen, opened from the car map's chart button.
 */
public class DataAnalysisAct extends BaseActMotionFinish {

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.title_data_analysis));
    }
}
