/*
 * Stand-in for the Baidu map SDK's map object: the state a map view shows (markers, lines, map
 * type, traffic flag, centre, zoom and an info text) and the marker tap listener.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** What a MapView shows; every change redraws the view. */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    /** Told which marker was tapped; returns true when it handled the tap. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final View view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<List<LatLng>> lines = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private LatLng center = new LatLng(0, 0);
    private float zoom = 12f;
    private String info;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(View view) {
        this.view = view;
    }

    void changed() {
        view.postInvalidate();
    }

    public Marker addMarker(LatLng position, int icon) {
        Marker marker = new Marker(this, position, icon);
        markers.add(marker);
        changed();
        return marker;
    }

    void removeMarker(Marker marker) {
        markers.remove(marker);
        changed();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Adds a line through the points; the returned list is the handle for removeLine. */
    public List<LatLng> addLine(List<LatLng> points) {
        List<LatLng> line = new ArrayList<>(points);
        lines.add(line);
        changed();
        return line;
    }

    public void removeLine(List<LatLng> line) {
        lines.remove(line);
        changed();
    }

    public List<List<LatLng>> getLines() {
        return new ArrayList<>(lines);
    }

    public void clear() {
        markers.clear();
        lines.clear();
        info = null;
        changed();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        changed();
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean trafficEnabled) {
        this.trafficEnabled = trafficEnabled;
        changed();
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        changed();
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        changed();
    }

    /** Text shown over the map (one entry a line), or null. */
    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
        changed();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    boolean click(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }
}
