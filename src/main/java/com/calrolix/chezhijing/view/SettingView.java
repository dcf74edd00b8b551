package com.calrolix.chezhijing.view;

import com.example.ZhongxingLib.entity.GpsUserDefence;

/**
 * The device settings that SettingPresenter loads.
 */
public interface SettingView {

    void setDefence(GpsUserDefence defence);

    void setOverSpeedChecked(boolean checked);
}
