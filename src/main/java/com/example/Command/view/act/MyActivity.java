/*
 * Screen for sending commands; when its views are set up, it only shows the function title from a
 * string resource.
 */
package com.example.Command.view.act;

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.view.act.BaseActMotionFinish;

/**
 * 指令下发页面 (主菜单 dec 11); 设备和账号信息在 PluginConfig.userInfo 中
 */
public class MyActivity extends BaseActMotionFinish {

    @Override
    public void initViews() {
        showFunctionTitle(getString(R.string.str_instruction_issued));
    }
}
