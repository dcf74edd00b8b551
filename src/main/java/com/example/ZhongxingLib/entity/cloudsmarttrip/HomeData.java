/*
 * Holds the home page figures as strings, exactly as they come from the answer, without parsing
 * them into numbers. fromJson builds one from a GetHomeData answer item by passing each field
 * through in constructor order; the public fields can also be read or changed directly.
 */
package com.example.ZhongxingLib.entity.cloudsmarttrip;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 首页数据: 油价、保养得分、油耗和各项到期时间, 均为服务器给出的文字
 */
public class HomeData implements Serializable {
    public String oilPrice;
    /** 保养得分 */
    public String fraction;
    /** 平均油耗(升) */
    public String avgFuel;
    /** 百公里费用(元) */
    public String hundredKilometersPrice;
    /** 年检剩余天数, 负数为已过期, "-10000" 为未设置 */
    public String annualExpiredTime;
    /** 保险剩余天数, 同上 */
    public String insuranceExpiredTime;
    /** 服务到期时间(毫秒) */
    public String expirationTime;
    /** 服务器当前时间(毫秒) */
    public String serviceTime;

    /**
     * Arguments map one to one, in order, onto the fields of the same names.
     */
    public HomeData(String oilPrice, String fraction, String avgFuel, String hundredKilometersPrice,
                    String annualExpiredTime, String insuranceExpiredTime, String expirationTime,
                    String serviceTime) {
        this.oilPrice = oilPrice;
        this.fraction = fraction;
        this.avgFuel = avgFuel;
        this.hundredKilometersPrice = hundredKilometersPrice;
        this.annualExpiredTime = annualExpiredTime;
        this.insuranceExpiredTime = insuranceExpiredTime;
        this.expirationTime = expirationTime;
        this.serviceTime = serviceTime;
    }

    /** 平台接口 "GetHomeData" 的应答条目 */
    public static HomeData fromJson(JSONObject json) {
        // optString gives an empty string instead of throwing for a missing key, so a partial item
        // still yields an object; e.g. an item without "fraction" leaves fraction empty.
        return new HomeData(json.optString("oilPrice"), json.optString("fraction"), json.optString("avgFuel"),
                json.optString("hundredKilometersPrice"), json.optString("annualExpiredTime"),
                json.optString("insuranceExpiredTime"), json.optString("expirationTime"), json.optString("serviceTime"));
    }
}
