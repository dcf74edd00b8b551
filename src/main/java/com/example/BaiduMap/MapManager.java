package com.example.BaiduMap;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.basemapdesn.listener.OnMarkerActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Map wrapper of the car map screen: the cars' markers (a tap on one reports its action and data),
 * the user's location and an info text over the map.
 */
public class MapManager extends BaseBaiduMaps {
    private final List<Marker> carMarkers = new ArrayList<>();
    /** action reported when a car marker is tapped */
    private int markerAction;
    private OnMarkerActionListener actionListener;

    public void setContext(Context context) {
        this.context = context;
    }

    public void initMap(MapView view, float zoom) {
        attachMapView(view, zoom);
        map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (actionListener == null || !carMarkers.contains(marker)) return false;
                MarkerDataEntity data = (MarkerDataEntity) marker.getExtraInfo().getSerializable("markerDataEntity");
                actionListener.onMarkerAction(markerAction, data);
                return true;
            }
        });
    }

    public void setOnMarkerActionListener(OnMarkerActionListener listener) {
        actionListener = listener;
    }

    /** Asks for the device location and reports it to the listener. */
    public void setOnLocationListener(OnLocationListener listener) {
        requestLocation(listener);
    }

    /**
     * Replaces the car markers with one for each MarkerDataEntity of the list; a tap on one reports
     * action. The first list shown moves the map to its first car.
     */
    public void addMarkers(List list, int drawableRes, int action) {
        boolean first = carMarkers.isEmpty();
        for (Marker marker : carMarkers) marker.remove();
        carMarkers.clear();
        markerAction = action;
        for (Object item : list) {
            carMarkers.add(addMarker((MarkerDataEntity) item, first && carMarkers.isEmpty(), drawableRes));
        }
    }

    /** Shows the entries as "key: value" lines over the map, in key order. */
    public void showInfo(HashMap info) {
        TreeMap<String, Object> sorted = new TreeMap<>();
        for (Object entry : info.entrySet()) {
            sorted.put(String.valueOf(((Map.Entry) entry).getKey()), ((Map.Entry) entry).getValue());
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : sorted.entrySet()) {
            if (text.length() > 0) text.append('\n');
            text.append(e.getKey()).append(": ").append(e.getValue());
        }
        map.setInfo(text.toString());
    }
}
