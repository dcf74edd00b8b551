/*
 * Serializable holder for one device's name and its mileage in km over the period; the getter and
 * setter pairs only store and return these two values.
 */
package com.example.ZhongxingLib.entity;

import java.io.Serializable;

/**
 * 一台设备在统计时段内的里程
 */
public class Mileage implements Serializable {
    private String fullname;
    /** 里程(km) */
    private double mil;

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public double getMil() {
        return mil;
    }

    public void setMil(double mil) {
        this.mil = mil;
    }
}
