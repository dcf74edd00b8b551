package com.calrolix.chezhijing.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.Banner;

import java.util.List;

/**
 * What HomePresenter loads for the home screen.
 */
public interface HomeDataView {

    void onBannersLoaded(List<Banner> banners);

    /** The first element is a HashMap of product type to BMUserTypeConfig. */
    void setProductConfigs(List configs);
}
