/*
 * Shows the current car's details: a header with device name, plate number and a resolved
 * location, plus a list fed by InfoAdapter. initView binds the views, starts reverse geocoding of
 * the car's stored coordinates, creates the adapter and then asks InfoPresenter to load the user
 * record. setUserInfo is the InfoView entry point. It passes a record to the adapter and fills the
 * header.
 */
package com.calrolix.chezhijing.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.control.InfoPresenter;
import com.calrolix.chezhijing.view.adapter.InfoAdapter;
import com.calrolix.chezhijing.view.InfoView;
import com.calrolix.ffb.basemapdesn.listener.OnAddressListener;
import com.example.BaiduMap.BaiduUtils;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.GpsUserFullNameAndPlateNumber;
import com.example.ZhongxingLib.utils.CarInfoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class InfoFrag extends BaseFragment implements InfoView {

    private View rootView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in this class's own rootView field, which initView uses for every lookup.
        rootView = inflater.inflate(R.layout.frag_info, null);
        return rootView;
    }

    private ListView listView;


    private TextView deviceNameView;
    private TextView plateNumberView;
    private ImageView carImageView;
    private InfoAdapter adapter;
    private InfoPresenter presenter;
    private TextView locationView;
    private GpsUserFullNameAndPlateNumber userInfo = null;

    public GpsUserFullNameAndPlateNumber getUserInfo() {
        return userInfo;
    }

    @Override
    public void setUserInfo(GpsUserFullNameAndPlateNumber userInfo) {
        this.userInfo = userInfo;
        adapter.setUserInfo(userInfo);

        try {
            deviceNameView.setText(
                    getString(R.string.str_device_name) + (userInfo.getFullName() == null ? "" : URLDecoder.decode(userInfo.getFullName(), "utf-8")));
            plateNumberView.setText(getString(R.string.str_num) + (userInfo.getPlateNumber() == null ? "" : URLDecoder.decode(userInfo.getPlateNumber(), "utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {

        listView = rootView.findViewById(R.id.lv_info);
        deviceNameView = rootView.findViewById(R.id.tv_device_name);
        plateNumberView = rootView.findViewById(R.id.tv_num);
        locationView = rootView.findViewById(R.id.tv_loc);
        carImageView = rootView.findViewById(R.id.iv_car);
        CarInfo carInfo = CarInfoUtils.getCurrentCar(getActivity());

        BaiduUtils baiduUtils = new BaiduUtils();
        baiduUtils.init(getActivity());
        // Coordinates of exactly 0 and 0 count as no known position. The location line is blanked
        // instead of being geocoded.
        if (carInfo.getLat() == 0 && carInfo.getLng() == 0) {
            locationView.setText("");
        } else {
            // resolve the car's coordinates to an address and show it
            baiduUtils.getAddress(carInfo.getLat(), carInfo.getLng(), locationView, new OnAddressListener() {
                @Override
                public void onAddress(String address, TextView view) {
                    // The label is read through the view handed back by the callback, which is the
                    // locationView passed to getAddress.
                    view.setText(view.getContext().getString(R.string.loaction) + address);
                }
            });
        }

        // Created before the presenter loads, because setUserInfo writes to the adapter.
        adapter = new InfoAdapter(getActivity());
        listView.setAdapter(adapter);

        presenter = new InfoPresenter(getActivity(), this);
        presenter.loadUserInfo();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
