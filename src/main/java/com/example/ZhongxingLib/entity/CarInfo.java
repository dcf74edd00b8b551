/*
 * Serializable bean for one car, with plain getters and setters that store any value, null strings
 * included, as given.
 */
package com.example.ZhongxingLib.entity;

import java.io.Serializable;

/**
 * 车辆(设备)信息: 当前车辆存储所保存的内容
 */
public class CarInfo implements Serializable {
    private String sim_id;
    private String user_name;
    private String product_type;
    /** 运动状态, "0" 为离线 */
    private String motionState;
    /**
     * Latitude and longitude are 0.0 until set, which looks the same as a real zero coordinate.
     */
    private double lat;
    private double lng;
    /** 服务已过期 */
    private boolean expire;
    /** 设备已启用 */
    private boolean enable;

    public String getSim_id() {
        return sim_id;
    }

    public void setSim_id(String sim_id) {
        this.sim_id = sim_id;
    }

    /**
     * Serves as the car's display name, for example after the dot in the shopping mall title.
     */
    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getMotionState() {
        return motionState;
    }

    /**
     * Stored as a string, so an offline test must compare it with "0" by equals.
     */
    public void setMotionState(String motionState) {
        this.motionState = motionState;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * Both flags are false until they are set.
     */
    public boolean isExpire() {
        return expire;
    }

    public void setExpire(boolean expire) {
        this.expire = expire;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
