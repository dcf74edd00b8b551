package com.calrolix.chezhijing.entity;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.example.ZhongxingLib.entity.CarInfo;

/**
 * Turns a map marker into the car info the current-car store keeps.
 */
public class CarEntityConverter {

    /** Copies the fields the two share: sim id, user name, motion state, lat, lng. */
    public static CarInfo fromMarkerData(MarkerDataEntity marker) {
        CarInfo car = new CarInfo();
        car.setSim_id(marker.getSim_id());
        car.setUser_name(marker.getUser_name());
        car.setMotionState(marker.getMotionState());
        car.setLat(marker.getLat());
        car.setLng(marker.getLng());
        return car;
    }
}
