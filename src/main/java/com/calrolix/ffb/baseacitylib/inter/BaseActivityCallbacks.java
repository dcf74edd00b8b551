package com.calrolix.ffb.baseacitylib.inter;

import android.os.Bundle;

/**
 * BaseActivity的生命周期回调, 按 initVariables, initViews, initListeners, initData 的顺序调用
 */
public interface BaseActivityCallbacks {

    void initVariables(Bundle savedInstanceState);

    void initViews(Bundle savedInstanceState);

    void initListeners();

    void initData();

    /**
     * 上面右侧按钮(刷新, 车辆信息, 保存)的点击
     */
    void onTopButtonClick(int funType);

    /**
     * 回退键的点击
     */
    void onBackButtonClick();
}
