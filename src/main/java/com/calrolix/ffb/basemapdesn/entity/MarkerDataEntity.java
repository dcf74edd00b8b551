package com.calrolix.ffb.basemapdesn.entity;

import java.io.Serializable;

/**
 * One position shown on the map: a car (or the user's own location) with its state.
 */
public class MarkerDataEntity implements Serializable {
    private double lat;
    private double lng;
    private String user_name;
    /** whether the marker offers the "more" actions (a car's does) */
    private boolean more = true;
    /** true for the user's own location */
    private boolean myLoc;
    private String motionState;
    /** "0" while the car is parked */
    private String parkingState;
    private String status;
    private String sim_id;
    /** time of the device's last heartbeat (ms) */
    private long heart_time;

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

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public boolean isMyLoc() {
        return myLoc;
    }

    public void setMyLoc(boolean myLoc) {
        this.myLoc = myLoc;
    }

    public String getMotionState() {
        return motionState;
    }

    public void setMotionState(String motionState) {
        this.motionState = motionState;
    }

    public String getParkingState() {
        return parkingState;
    }

    public void setParkingState(String parkingState) {
        this.parkingState = parkingState;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSim_id() {
        return sim_id;
    }

    public void setSim_id(String sim_id) {
        this.sim_id = sim_id;
    }

    public long getHeart_time() {
        return heart_time;
    }

    public void setHeart_time(long heart_time) {
        this.heart_time = heart_time;
    }

    @Override
    public String toString() {
        return "MarkerDataEntity{" + user_name + " " + sim_id + " " + lat + "," + lng + " " + motionState
                + " " + status + " " + heart_time + "}";
    }
}
