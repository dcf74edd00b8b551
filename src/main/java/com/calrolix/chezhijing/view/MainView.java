package com.calrolix.chezhijing.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;

import java.util.List;

/**
 * The home data and list callbacks shared by the home and trips screens.
 */
public interface MainView {

    void onHomeDataLoaded(HomeData homeData);

    default void showTitle(String title) {
    }

    default void onListLoaded(List list) {
    }

    default void onNoData() {
    }
}
