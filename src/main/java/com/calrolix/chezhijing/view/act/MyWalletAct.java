package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.R;

/**
 * 我的钱包: the wallet screen, opened from the settings.
 */
public class MyWalletAct extends BaseActMotionFinish {

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.str_my_wallet));
    }
}
