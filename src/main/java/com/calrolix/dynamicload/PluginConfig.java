package com.calrolix.dynamicload;

import com.calrolix.dynamicload.entity.UserInfo;

/**
 * 交给指令下发模块的配置
 */
public class PluginConfig {
    /** 打开指令下发页面前设置的账号与设备 */
    public static UserInfo userInfo;
}
