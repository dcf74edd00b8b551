package com.calrolix.chezhijing.view;

import com.example.ZhongxingLib.entity.GpsUserFullNameAndPlateNumber;

/**
 * The device info that InfoPresenter loads.
 */
public interface InfoView {

    void setUserInfo(GpsUserFullNameAndPlateNumber userInfo);
}
