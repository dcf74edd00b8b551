package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

/**
 * 设备录制的一段视频
 */
public class Video implements Serializable {
    /** 视频地址 */
    public String VideoName;
    /** 录制时间(毫秒), 也是分页的时间游标 */
    public long Time;
}
