/*
 * Serializable holder of a device's name and plate number; the accessors neither decode nor check
 * the strings, so they come back exactly as stored.
 */
package com.example.ZhongxingLib.entity;

import java.io.Serializable;

/**
 * 设备名称与车牌号 (服务器返回URL编码的文字)
 */
public class GpsUserFullNameAndPlateNumber implements Serializable {
    private String fullName;
    private String plateNumber;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }
}
