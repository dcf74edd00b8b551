package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.R;

/**
 * 修改密码: the change password screen, opened from the settings.
 */
public class ModifyPswAct extends BaseActMotionFinish {

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.main_xiugaimima));
    }
}
