/*
 * Holds the account and device details handed to the command module; connection and device fields
 * are fixed at construction, while userId, carUserName and productType stay assignable.
 */
package com.calrolix.dynamicload.entity;

/**
 * 指令下发模块使用的账号与设备信息
 */
public class UserInfo {
    public final String serviceUrl;
    public final String userName;
    public final String psw;
    /** 设备的 sim id */
    public final String simId;
    public final String mds;
    public String userId;
    /** 设备的用户名(名称) */
    public String carUserName;
    public String productType;

    public UserInfo(String serviceUrl, String userName, String psw, String simId, String mds) {
        this.serviceUrl = serviceUrl;
        this.userName = userName;
        this.psw = psw;
        this.simId = simId;
        this.mds = mds;
    }
}
