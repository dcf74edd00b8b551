/*
 * Immutable value holding the activity that starts navigation and the route's two coordinates,
 * which BaiduMaps.startNavi reads into a geo URI.
 */
package com.example.BaiduMap.entity;

import android.app.Activity;

/**
 * A navigation request: from a start coordinate to an end coordinate, started from an activity.
 */
public class NaviEntity {
    /**
     * The activity whose startActivity opens the map app.
     */
    private final Activity activity;
    private final double startLat;
    private final double startLng;
    private final double endLat;
    private final double endLng;

    /**
     * Takes the start before the end, each as latitude then longitude; swapping them reverses the
     * route in the URI.
     */
    public NaviEntity(Activity activity, double startLat, double startLng, double endLat, double endLng) {
        this.activity = activity;
        this.startLat = startLat;
        this.startLng = startLng;
        this.endLat = endLat;
        this.endLng = endLng;
    }

    public Activity getActivity() {
        return activity;
    }

    public double getStartLat() {
        return startLat;
    }

    public double getStartLng() {
        return startLng;
    }

    public double getEndLat() {
        return endLat;
    }

    public double getEndLng() {
        return endLng;
    }
}
