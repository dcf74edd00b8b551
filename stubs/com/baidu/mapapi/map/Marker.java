/*
 * Stand-in for the Baidu map SDK's marker: a position, an icon resource and a Bundle of extra
 * info, kept by the BaiduMap it was added to.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/** A marker on a map; moving or removing it redraws the map. */
public class Marker {
    private final BaiduMap map;
    private final int icon;
    private LatLng position;
    private Bundle extraInfo;

    Marker(BaiduMap map, LatLng position, int icon) {
        this.map = map;
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.changed();
    }

    /** The drawable resource the marker was added with. */
    public int getIcon() {
        return icon;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void remove() {
        map.removeMarker(this);
    }
}
