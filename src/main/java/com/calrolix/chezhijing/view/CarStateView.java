package com.calrolix.chezhijing.view;

import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;

import java.util.List;

/**
 * What CarStatePresenter reports about the user's cars; each screen takes the callbacks it shows.
 */
public interface CarStateView {

    default void showCarMarkers(List markerDataList) {
    }

    default void showCarInfo(CarInfo carInfo) {
    }

    default void onHomeDataLoaded(HomeData homeData) {
    }

    default void updateMapInfo(List mapInfoList) {
    }

    default void onMessage(String msg) {
    }

    default void onSelectionChanged(int selectedCarCount) {
    }
}
