/*
 * Serializable bean for one logged-in user: account, password, server name, prefix and URL, login
 * type, server user id and mds. UserStore stores it with Java serialization and no
 * serialVersionUID is declared, so adding, removing or renaming a field changes the computed id
 * and a user stored earlier then reads back as null.
 */
package com.calrolix.ffb.desnnetlib.entity;

import java.io.Serializable;

/**
 * 登录过的用户 (账号、密码及其服务器)
 */
public class User implements Serializable {
    /** 账号或IMEI */
    private String userName;
    /** 密码 */
    private String psw;
    /** 服务器名称 */
    private String serviceName;
    /** 服务器接口前缀 */
    private String serverPrefix;
    /** 服务器地址 */
    private String serviceUrl;
    /** 登录类型 */
    private String loginType;
    /** 服务器给出的用户id */
    private String userId;
    /** 登录应答中的 mds */
    private String mds;

    /**
     * Leaves every field null; callers fill them through the setters.
     */
    public User() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServerPrefix() {
        return serverPrefix;
    }

    public void setServerPrefix(String serverPrefix) {
        this.serverPrefix = serverPrefix;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMds() {
        return mds;
    }

    public void setMds(String mds) {
        this.mds = mds;
    }
}
