package com.example.BaiduMap;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.calrolix.ffb.basemapdesn.listener.OnAddressListener;

import java.io.IOException;
import java.util.List;

/**
 * Address look-up of a coordinate with Android's Geocoder.
 */
public class BaiduUtils {
    private Activity activity;

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * Looks the address up off the main thread and gives it, on the main thread, to the listener
     * with the view; "lat,lng" when none is found.
     */
    public void getAddress(final double lat, final double lng, final TextView view, final OnAddressListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String address = null;
                try {
                    List<Address> found = new Geocoder(activity).getFromLocation(lat, lng, 1);
                    if (found != null && !found.isEmpty()) {
                        StringBuilder text = new StringBuilder();
                        for (int i = 0; i <= found.get(0).getMaxAddressLineIndex(); i++) {
                            text.append(found.get(0).getAddressLine(i));
                        }
                        if (text.length() > 0) address = text.toString();
                    }
                } catch (IOException | IllegalArgumentException e) {
                    // no geocoder service or a coordinate out of range: the coordinate is shown
                }
                final String result = address != null ? address : lat + "," + lng;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAddress(result, view);
                    }
                });
            }
        }).start();
    }
}
