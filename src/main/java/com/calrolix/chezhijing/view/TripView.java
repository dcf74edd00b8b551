package com.calrolix.chezhijing.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.Route;

/**
 * The trips of one day, as RoutePresenter loads them.
 */
public interface TripView {

    void onLoadStart();

    void onDataEmpty();

    void onStatusChanged(int status);

    void showRoute(Route route);
}
