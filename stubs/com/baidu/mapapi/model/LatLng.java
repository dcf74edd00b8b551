/*
 * Stand-in for the Baidu map SDK's coordinate: an immutable latitude/longitude pair in degrees.
 */
package com.baidu.mapapi.model;

/** A point on the map. */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
