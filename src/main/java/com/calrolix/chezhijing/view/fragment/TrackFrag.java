/*
 * Live tracking screen for the current car on a Baidu map. MotionSensorManager is built in
 * createView with this fragment as its DeviceStateListener. It delivers positions to
 * onMotionStateChanged and messages to onMessage, and is started and stopped with visibility and
 * the resume/pause cycle. Check boxes switch the traffic layer, satellite imagery and a
 * perspective mode. The locate button starts navigation from the user's position to the newest
 * track point.
 */
package com.calrolix.chezhijing.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.control.MotionSensorManager;
import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.view.act.CarLocAct;
import com.calrolix.chezhijing.view.DeviceStateListener;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnutilslib.widget.ToastUtil;
import com.example.BaiduMap.BaseBaiduMaps;
import com.example.BaiduMap.BaiduMaps;
import com.example.BaiduMap.entity.NaviEntity;
import com.example.ZhongxingLib.entity.cloudsmarttrip.JoinIns;

import java.util.ArrayList;
import java.util.List;

/**
 * Live tracking map. Each onMotionStateChanged appends a position and redraws the whole track. markers keeps
 * every point shown.
 */
public class TrackFrag extends BaseFragment implements View.OnClickListener, DeviceStateListener {
    private View rootView = null;
    private TextureMapView mapView;
    private BaiduMaps baiduMaps;
    private CheckBox roadConditionBox, satelliteBox, perspectiveBox;
    private ImageView locateButton;
    private List<MarkerDataEntity> markers;
    public MotionSensorManager sensorManager;
    /**
     * Cleared while the perspective box is checked and set again when it is unchecked.
     */
    private boolean autoFollow = true;

    private CarLocAct activity;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // BaiduMaps and the sensor manager are built here, before initView calls
        // baiduMaps.setMapView. The host must be a CarLocAct, or the cast throws.
        rootView = inflater.inflate(R.layout.frag_track, null);
        baiduMaps = new BaiduMaps();
        baiduMaps.init(getActivity());
        activity = (CarLocAct) getActivity();

        sensorManager = new MotionSensorManager(getActivity(), this);
        return rootView;
    }

    /**
     * Centres the map on the newest point when there is one. The sensor manager is refreshed
     * either way, even with no points yet.
     */
    public void locateLastMarker() {
        if (markers.size() != 0) {
            MarkerDataEntity marker = markers.get(markers.size() - 1);
            LatLng latLng = new LatLng(marker.getLat(), marker.getLng());
            baiduMaps.moveTo(latLng);
        }
        sensorManager.refresh();
    }

    public void showLocationDialog(final Context context) {
        // Returns without showing anything when the context is a finishing activity, because a
        // dialog shown on a window that is going away can fail to attach.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // The dialog cannot be cancelled, so the user must pick a button. The positive button
        // clears AppSession's tip flag, and cancel leaves the flag set.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(false)
                .setTitle(getString(R.string.please_note))
                .setMessage(getString(R.string.str_loc_content))
                .setPositiveButton(getString(R.string.no_longer_tip),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppSession.setShowLocTip(getActivity(), false);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getString(R.string.home_quxiao),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create();
        dialog.show();
    }

    @Override
    public void onMotionStateChanged(MarkerDataEntity info) {
        // skip positions already shown
        if (lastHeartTime == info.getHeart_time())
            return;
        // All stored points are redrawn on each call, and the perspective box is read at that
        // moment, so a change to it applies from the next point. With heart times 100, 100, 105,
        // the second is skipped and markers gains two points.
        info.setMore(false);
        markers.add(info);
        baiduMaps.showTrack(markers, R.drawable.car, perspectiveBox.isChecked());
        lastHeartTime = info.getHeart_time();
    }

    @Override
    public void onJoinInsLoaded(List<JoinIns> joinInses) {

    }

    @Override
    public void showHistory(List markers) {

    }

    @Override
    public void initView() {
        roadConditionBox = rootView.findViewById(R.id.cb_road_condition);
        satelliteBox = rootView.findViewById(R.id.cb_satellite);
        perspectiveBox = rootView.findViewById(R.id.cb_shijiao);
        mapView = rootView.findViewById(R.id.mv_track);
        locateButton = rootView.findViewById(R.id.btn_location_car_people);
        // The list is created here, so onMotionStateChanged, locateLastMarker and the locate
        // button depend on initView having run.
        markers = new ArrayList<>();
        baiduMaps.setMapView(mapView, 17f);
        baiduMaps.setActivity(getActivity());
        // Starts a location request. The resulting fix is not used here.
        baiduMaps.requestLocation(new BaseBaiduMaps.OnLocationListener() {
            @Override
            public void onLocated(BDLocation location) {
            }
        });
    }

    @Override
    public void onMessage(String content) {
        // Messages from the sensor manager are shown through the host activity.
        activity.showMessage(content);
    }

    @Override
    public void initData() {
        roadConditionBox.setOnCheckedChangeListener(checkedListener);
        satelliteBox.setOnCheckedChangeListener(checkedListener);
        perspectiveBox.setOnCheckedChangeListener(checkedListener);
        locateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_location_car_people) {
            // Cleared on each tap. The callback sets it after starting navigation, so any later
            // fix delivered to this listener does not start navigation again.
            naviStarted = false;
            // navigate from the user's position to the car's last position, once
            baiduMaps.requestLocation(new BaseBaiduMaps.OnLocationListener() {
                @Override
                public void onLocated(BDLocation location) {
                    // With no track point yet there is no destination, so nothing happens.
                    if (markers.size() == 0)
                        return;
                    if (naviStarted)
                        return;
                    MarkerDataEntity end = markers.get(markers.size() - 1);
                    NaviEntity naviEntity = new NaviEntity(getActivity(), location.getLatitude(), location.getLongitude(), end.getLat(), end.getLng());
                    baiduMaps.startNavi(naviEntity);
                    naviStarted = true;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sensorManager.stop();
        baiduMaps.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide through fragment transactions do not pause the fragment, so the sensor is
        // started and stopped here to follow visibility.
        if (hidden)
            sensorManager.stop();
        else
            sensorManager.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopped on pause. onResume restarts it only when the fragment is not hidden.
        sensorManager.stop();
        baiduMaps.onPause();
    }

    /**
     * Heart time of the last point added. It starts at 0 and is written only after a point has
     * been drawn.
     */
    long lastHeartTime = 0;
    private boolean naviStarted = false;

    @Override
    public void onResume() {
        super.onResume();
        if (!(this instanceof TrackFrag)) {
            return;
        }
        // A hidden fragment is resumed with its activity; its sensor starts when it is shown.
        if (!isHidden())
            sensorManager.start();
        baiduMaps.onResume();

    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_road_condition:
                    // Turns the map's traffic layer on or off and shows a toast with the new
                    // state.
                    baiduMaps.setTrafficEnabled(isChecked);
                    if (isChecked) {
                        ToastUtil.show(getActivity(), getString(R.string.str_lukuang_on));
                    } else
                        ToastUtil.show(getActivity(), getString(R.string.str_lukuang_off));
                    break;
                case R.id.cb_satellite:
                    if (isChecked) {
                        // Switches between satellite and normal map types, with a toast for each.
                        baiduMaps.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                        ToastUtil.show(getActivity(), getString(R.string.str_weixing_on));
                    } else {
                        baiduMaps.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                        ToastUtil.show(getActivity(), getString(R.string.str_weixing_off));
                    }
                    break;
                case R.id.cb_shijiao:
                    // AppSession's flag stays true until the dialog's positive button clears it.
                    // Until then, each check of the perspective box shows the tip again.
                    boolean isFirst = AppSession.isShowLocTip(getActivity());
                    if (perspectiveBox.isChecked()) {
                        autoFollow = false;
                        if (isFirst)
                            showLocationDialog(getActivity());
                    } else {
                        autoFollow = true;
                    }
                    break;
            }
        }
    };
}
