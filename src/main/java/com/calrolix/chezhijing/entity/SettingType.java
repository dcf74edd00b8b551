package com.calrolix.chezhijing.entity;

/**
 * One row of the settings lists, built from a SettingTypeEnum constant.
 */
public class SettingType {
    /** 图标 */
    public int ic;
    /** 名称的字符串资源 */
    public int resString;
    /** 功能编号, the settings screens switch on it */
    public int dec;
    /** 0: the row is disabled */
    public int isEnable;
    /** 说明 */
    public String remarts;
}
