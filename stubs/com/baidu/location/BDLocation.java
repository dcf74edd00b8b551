/*
 * Stand-in for the Baidu location SDK's location fix: a latitude and a longitude. The map wrapper
 * fills it from Android's LocationManager.
 */
package com.baidu.location;

/** A device location in degrees. */
public class BDLocation {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
