/*
 * Serializable holder for the trips in a period plus their totals, with the totals kept as strings
 * and each trip carrying its start and end time.
 */
package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;
import java.util.List;

/**
 * 时段内的行程列表与合计
 */
public class Route implements Serializable {
    public List<RouteData> rows;
    /** 总里程(km) */
    public String totalmil;
    public String totalDriveTime;
    /** 总油耗(升) */
    public String totalfuel;

    /** 一段行程, 回放页面按它的起止时间回放 */
    public static class RouteData implements Serializable {
        public String startTime;
        public String endTime;
    }
}
