package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.R;

/**
 * 关于我们: the about screen, opened from the settings.
 */
public class AboutAct extends BaseActMotionFinish {

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.about));
    }
}
