/*
 * Serializable holder for one device photo: its Id, capture time and image address.
 */
package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

/**
 * 设备拍摄的一张照片
 */
public class Picture implements Serializable {
    public String Id;
    /** 拍摄时间(毫秒), 也是分页的时间游标 */
    public long Time;
    /** 图片地址 */
    public String PicName;
}
