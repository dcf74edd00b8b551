package com.example.BaiduMap;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the map wrappers: the map view and its markers, map type and traffic, and the
 * device location from Android's LocationManager.
 */
public abstract class BaseBaiduMaps {
    /** Receives the device location. */
    public interface OnLocationListener {
        void onLocated(BDLocation location);
    }

    protected Context context;
    protected Activity activity;
    protected MapView mapView;
    protected BaiduMap map;
    /** single location updates still waiting, removed in onDestroy */
    private final List<LocationListener> pendingUpdates = new ArrayList<>();

    public void setActivity(Activity activity) {
        this.activity = activity;
        if (context == null) context = activity;
    }

    protected void attachMapView(MapView view, float zoom) {
        mapView = view;
        map = view.getMap();
        map.setZoom(zoom);
    }

    /**
     * Puts a marker for the entity, which is kept in its extra info under "markerDataEntity";
     * center moves the map to it.
     */
    public Marker addMarker(MarkerDataEntity data, boolean center, int drawableRes) {
        LatLng position = new LatLng(data.getLat(), data.getLng());
        Marker marker = map.addMarker(position, drawableRes);
        Bundle extra = new Bundle();
        extra.putSerializable("markerDataEntity", data);
        marker.setExtraInfo(extra);
        if (center) map.setCenter(position);
        return marker;
    }

    public void moveTo(LatLng latLng) {
        map.setCenter(latLng);
    }

    public void setTrafficEnabled(boolean enabled) {
        map.setTrafficEnabled(enabled);
    }

    /** BaiduMap.MAP_TYPE_NORMAL (1) or MAP_TYPE_SATELLITE (2). */
    public void setMapType(int type) {
        map.setMapType(type);
    }

    /**
     * Reports the last known location of the GPS or network provider at once; without one, asks
     * the first enabled provider for a single update (reported on the main thread). Without a
     * location permission nothing is reported.
     */
    public void requestLocation(final OnLocationListener listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        try {
            for (String provider : providers) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    listener.onLocated(toBDLocation(last));
                    return;
                }
            }
            for (String provider : providers) {
                if (!manager.isProviderEnabled(provider)) continue;
                LocationListener update = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        pendingUpdates.remove(this);
                        listener.onLocated(toBDLocation(location));
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                pendingUpdates.add(update);
                manager.requestSingleUpdate(provider, update, Looper.getMainLooper());
                return;
            }
        } catch (SecurityException e) {
            Log.w("BaseBaiduMaps", "no location permission: " + e.getMessage());
        }
    }

    private static BDLocation toBDLocation(Location location) {
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLatitude(location.getLatitude());
        bdLocation.setLongitude(location.getLongitude());
        return bdLocation;
    }

    public void onResume() {
        if (mapView != null) mapView.onResume();
    }

    public void onPause() {
        if (mapView != null) mapView.onPause();
    }

    public void onDestroy() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (LocationListener update : pendingUpdates) manager.removeUpdates(update);
        pendingUpdates.clear();
        if (mapView != null) mapView.onDestroy();
    }
}
