package com.calrolix.chezhijing.view.act;

import com.calrolix.chezhijing.BaseAct;

/**
 * A BaseAct that slides out when it closes.
 */
public abstract class BaseActMotionFinish extends BaseAct {

    @Override
    public void goBack() {
        super.goBack();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
