package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.R;

/**
 * 申请加盟: the application to join screen, opened from the login screen.
 */
public class JoinInAct extends BaseActMotionFinish {

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.str_join));
    }
}
