/*
 * Shows cars on a Baidu map. The presenter sends car markers, count info and messages back through
 * the CarStateView callbacks, and the activity draws them through a MapManager. initViews creates
 * the map manager and presenter and must run before initListeners, which attaches the title-bar
 * buttons and the two map-layer check boxes. Refreshing follows the lifecycle: onResume starts it
 * and onPause stops it, and the refresh button or marker action 5 starts it again. Marker actions
 * other than 4 and 5 store the tapped car and its sim id, then open CarLocAct with the action as
 * "chooseFlag".
 */
package com.calrolix.chezhijing.view.act;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.calrolix.chezhijing.BaseAct;
import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.control.CarStatePresenter;
import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.view.CarStateView;
import com.calrolix.ffb.basemapdesn.listener.OnMarkerActionListener;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.example.BaiduMap.BaseBaiduMaps;
import com.example.BaiduMap.MapManager;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;
import com.calrolix.ffb.desnnetlib.store.UserStore;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseAct implements View.OnClickListener, CarStateView, OnMarkerActionListener {

    /**
     * Created in initViews with this activity as both context and view. It is started from
     * onResume, the refresh button and marker action 5, and stopped in onPause.
     */
    private CarStatePresenter refreshManager;

    private MapView mapView;
    private MapManager mapManager;
    private ImageView chartButton;
    private ImageView alarmButton;
    private ImageView refreshButton;
    private ImageView carListButton;
    private CheckBox roadConditionCheckBox;
    private CheckBox satelliteCheckBox;

    private User currentUser = null;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        inflateBottomView(R.layout.main);
    }

    @Override
    public void showCarMarkers(List markerDataList) {
        // Every marker in the list gets the car1 icon.
        mapManager.addMarkers(markerDataList, R.drawable.car1, 1);
    }

    @Override
    public void onHomeDataLoaded(HomeData homeData) {

    }

    @Override
    public void showCarInfo(CarInfo carInfo) {

    }

    @Override
    public void updateMapInfo(List mapInfoList) {
        // Only the first element is read, and it is cast to a HashMap. A null or empty list leaves
        // the shown info unchanged.
        if (mapInfoList != null && mapInfoList.size() > 0) {
            HashMap carCounts = (HashMap) mapInfoList.get(0);
            mapManager.showInfo(carCounts);
        }
    }

    @Override
    public void onMessage(String msg) {
        // Presenter messages appear in the title area.
        showFunctionTitle(msg);
    }

    @Override
    public void onSelectionChanged(int selectedCarCount) {
    }

    @Override
    public <T> void onMarkerAction(int action, T t) {
        // Payloads of any other type are ignored.
        if (t instanceof MarkerDataEntity) {
            MarkerDataEntity markerDataEntity = (MarkerDataEntity) t;
            // Action 4 only records the sim id, and action 5 only restarts refreshing. Any other
            // value, for example 2, saves the car, records the sim id and opens CarLocAct with
            // chooseFlag set to 2.
            if (action == 4) {
                AppSession.saveSimId(this, markerDataEntity.getSim_id());
            } else if (action == 5) {
                refreshManager.startRefresh();
            } else {
                // The car and the sim id are both saved before the intent is built, so both are
                // stored by the time CarLocAct starts.
                com.example.ZhongxingLib.utils.CarInfoUtils.save(this, com.calrolix.chezhijing.entity.CarEntityConverter.fromMarkerData(markerDataEntity));
                AppSession.saveSimId(this, markerDataEntity.getSim_id());
                Intent intent = new Intent();
                intent.putExtra("chooseFlag", action);
                startActivityWithExtras(this, CarLocAct.class, intent);
            }
        }
    }

    @Override
    public void initViews() {
        getBackTitleButton();
        mapView = findViewById(R.id.main_mv);
        roadConditionCheckBox = findViewById(R.id.cb_road_condition);
        satelliteCheckBox = findViewById(R.id.cb_satellite);
        // The context and activity are given to the manager before initMap runs, and the marker
        // and location listeners are set after the map exists.
        mapManager = new MapManager();
        refreshManager = new CarStatePresenter(this, this, null);
        mapManager.setContext(getActivityContext());
        mapManager.setActivity(this);
        mapManager.initMap(mapView, 11.0F);
        mapManager.setOnMarkerActionListener(this);
        // On each location fix this adds a my-location marker flagged with myLoc true and more
        // false. The entity is attached to the marker as the "markerDataEntity" extra so it can be
        // read back from the marker later.
        mapManager.setOnLocationListener(new BaseBaiduMaps.OnLocationListener() {
            @Override
            public void onLocated(BDLocation bdLocation) {
                MarkerDataEntity markerDataEntity = new MarkerDataEntity();
                markerDataEntity.setLat(bdLocation.getLatitude());
                markerDataEntity.setLng(bdLocation.getLongitude());
                markerDataEntity.setUser_name(getString(R.string.str_my_loc));
                markerDataEntity.setMore(false);
                markerDataEntity.setMyLoc(true);
                Marker marker = mapManager.addMarker(markerDataEntity, true, R.drawable.ic_myloc);
                Bundle bundle = new Bundle();
                bundle.putSerializable("markerDataEntity", markerDataEntity);
                marker.setExtraInfo(bundle);
            }
        });
        currentUser = UserStore.getUser(this);

        Button backTitle = getBackTitleButton();
        Drawable drawable = getResources().getDrawable(R.drawable.menu);
        // With a left bound of -10, the menu icon is drawn 10 pixels further left than its origin,
        // and it spans its minimum width plus 10.
        drawable.setBounds(-10, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        backTitle.setCompoundDrawables(drawable, null, null, null);
        backTitle.setText(getString(R.string.app_name));
        // The four image buttons are looked up inside this right-side title group, not in the
        // content layout.
        View rightGroupLayout = getRightGroupLayout();

        chartButton = rightGroupLayout.findViewById(R.id.iv_chart);
        alarmButton = rightGroupLayout.findViewById(R.id.iv_alarm);
        refreshButton = rightGroupLayout.findViewById(R.id.iv_refresh);
        carListButton = rightGroupLayout.findViewById(R.id.iv_car_list);
    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Both handled cases assign a string id. The default case returns before the toast, so
            // a 0 id is never shown.
            int stringRid = 0;
            switch (buttonView.getId()) {
                case R.id.cb_road_condition:
                    // Both branches pass isChecked straight through, so the map and the box stay
                    // in step; only the toast text differs.
                    if (isChecked) {
                        mapManager.setTrafficEnabled(isChecked);
                        stringRid = R.string.str_lukuang_on;
                    } else {
                        mapManager.setTrafficEnabled(isChecked);
                        stringRid = R.string.str_lukuang_off;
                    }
                    break;
                case R.id.cb_satellite:
                    if (isChecked) {
                        // Unchecking returns to the normal map type, not to the type in use
                        // before.
                        mapManager.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                        stringRid = R.string.str_weixing_on;
                    } else {
                        mapManager.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                        stringRid = R.string.str_weixing_off;
                    }
                    break;
                default:
                    return;
            }
            com.calrolix.ffb.desnutilslib.widget.ToastUtil.show(MainActivity.this, getString(stringRid));
        }
    };

    /**
     * The buttons and check boxes are null until initViews has assigned them, so this must run
     * after initViews.
     */
    @Override
    public void initListeners() {
        chartButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        carListButton.setOnClickListener(this);
        roadConditionCheckBox.setOnCheckedChangeListener(checkedListener);
        satelliteCheckBox.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Views are matched by reference against the fields set in initViews. Clicks from any other
     * view do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == chartButton) {
            startActivityWithExtras(this, DataAnalysisAct.class, null);
        } else if (v == alarmButton) {
            startActivityWithExtras(this, AlarmBySortIdAct.class, null);
        } else if (v == refreshButton) {
            refreshManager.startRefresh();
        } else if (v == carListButton) {
            startActivityWithExtras(this, CarTreeListAct.class, null);
        }
    }

    @Override
    public void onBackButtonClick() {
        startActivityWithExtras(this, SystemSettingAct.class, null);
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before the superclass teardown.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Together with the start in onResume, this keeps refreshing from running while the
        // activity is paused.
        refreshManager.stopRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshManager.startRefresh();
        // Runs after refreshing restarts on every resume, including the first one after creation.
        com.example.ZhongxingLib.utils.LifecycleUtils.onActivityResume(this);
    }
}
