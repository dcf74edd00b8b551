/*
 * Serializable holder of a one-key check result; the faults in data and the checked systems in
 * obdSys are linked only by equal sysId strings.
 */
package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;
import java.util.List;

/**
 * 一键检测(OBD)结果: 得分、被检测的系统和各系统的故障条目
 */
public class ObsInfo implements Serializable {
    /** 检测得分 */
    public String fraction;
    /** 故障条目, 按 sysId 归入系统 */
    public List<Data> data;
    /** 被检测的系统 */
    public List<ObdData> obdSys;

    /** 一条故障 */
    public static class Data implements Serializable {
        public String sysId;
        public String obddescription;
    }

    /** 一个被检测的系统 */
    public static class ObdData implements Serializable {
        public String sysId;
    }
}
