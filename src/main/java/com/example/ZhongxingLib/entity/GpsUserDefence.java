/*
 * Serializable pair of a defence status and a speed limit with plain accessors; both are 0 until
 * set, which reads as disarmed.
 */
package com.example.ZhongxingLib.entity;

import java.io.Serializable;

/**
 * 设备的设防状态与超速限值
 */
public class GpsUserDefence implements Serializable {
    /** 0 为撤防, 其余为设防 */
    private int defenceStatus;
    /** 超速报警的限速(km/h) */
    private int speedLimit;

    public int getDefenceStatus() {
        return defenceStatus;
    }

    /**
     * Any nonzero value, negative ones included, counts as armed.
     */
    public void setDefenceStatus(int defenceStatus) {
        this.defenceStatus = defenceStatus;
    }

    public int getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(int speedLimit) {
        this.speedLimit = speedLimit;
    }
}
