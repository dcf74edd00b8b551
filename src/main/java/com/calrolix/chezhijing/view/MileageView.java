package com.calrolix.chezhijing.view;

import com.example.ZhongxingLib.entity.Mileage;

import java.util.List;

/**
 * The mileage that MileagePresenter loads for a date.
 */
public interface MileageView {

    void showMileage(List<Mileage> mileages, String date);
}
