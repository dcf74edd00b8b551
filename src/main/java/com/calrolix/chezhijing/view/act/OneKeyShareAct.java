package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.R;

/**
 * 一键分享: the share screen, opened from the settings.
 */
public class OneKeyShareAct extends BaseActMotionFinish {

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.main_yijianfenx));
    }
}
