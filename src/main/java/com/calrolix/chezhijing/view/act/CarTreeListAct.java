package com.calrolix.chezhijing.view.act;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calrolix.chezhijing.R;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆列表: lists the user's cars (the current car, by name). clearData closes every open list on
 * logout.
 */
public class CarTreeListAct extends BaseActMotionFinish {

    /** The lists now open. */
    private static final List<CarTreeListAct> openLists = new ArrayList<>();

    private final List<String> carNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /** Forgets the cars of every open list and finishes them. */
    public static void clearData() {
        for (CarTreeListAct act : new ArrayList<>(openLists)) {
            act.carNames.clear();
            act.adapter.notifyDataSetChanged();
            act.finish();
        }
        openLists.clear();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        openLists.add(this);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, carNames);
        listView.setAdapter(adapter);
        addBottomView(listView);
    }

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.str_car_list));
        CarInfo car = CarInfoUtils.getCurrentCar(this);
        if (car != null) {
            carNames.add(car.getUser_name());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        openLists.remove(this);
        super.onDestroy();
    }
}
