package com.example.BaiduMap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.calrolix.chezhijing.R;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.basemapdesn.listener.OnMarkerActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Map wrapper of the car map screen: the cars' markers (a tap on one reports its action and data,
 * and shows its info window, whose "more" lists the other actions), the user's location and an
 * info text over the map.
 */
public class MapManager extends BaseBaiduMaps {
    private final List<Marker> carMarkers = new ArrayList<>();
    /** action reported when a car marker is tapped */
    private int markerAction;
    private OnMarkerActionListener actionListener;
    private PopupWindow infoWindow;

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
                if (data.isMore()) showInfoWindow(data);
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

    /** The car's info window over the map: its name and "more". */
    private void showInfoWindow(final MarkerDataEntity data) {
        if (infoWindow != null) infoWindow.dismiss();
        LinearLayout content = new LinearLayout(context);
        content.setBackgroundColor(0xffffffff);
        content.setPadding(16, 8, 16, 8);
        TextView name = new TextView(context);
        name.setText(data.getUser_name());
        name.setTextColor(0xff333333);
        TextView more = new TextView(context);
        more.setText(R.string.str_more);
        more.setTextColor(0xff1e88e5);
        more.setPadding(24, 0, 0, 0);
        content.addView(name);
        content.addView(more);
        infoWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoWindow.dismiss();
                showMoreActions(data);
            }
        });
        infoWindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);
    }

    /** Lists the actions by their codes: the four tabs (0 to 3), current car (4) and refresh (5). */
    private void showMoreActions(final MarkerDataEntity data) {
        int[] names = {R.string.home_cheliangweizhi, R.string.home_lishiguiji, R.string.main_jibenxinxi,
                R.string.str_setting, R.string.str_current_car, R.string.str_refresh};
        String[] items = new String[names.length];
        for (int i = 0; i < names.length; i++) items[i] = context.getString(names[i]);
        new AlertDialog.Builder(context).setTitle(data.getUser_name()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                actionListener.onMarkerAction(which, data);
            }
        }).show();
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
