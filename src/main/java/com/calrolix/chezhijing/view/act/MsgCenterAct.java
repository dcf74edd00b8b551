package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.R;

/**
 * 信息中心: the message centre screen, opened from the home menu.
 */
public class MsgCenterAct extends BaseActMotionFinish {

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.home_xinxizhongxin));
    }
}
