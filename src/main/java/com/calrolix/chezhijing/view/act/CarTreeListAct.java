/*
 * Builds a ListView whose adapter reads carNames, and fills cars and carNames together from the
 * GetCars reply. Tapping a row saves that car and its sim id as current, then goes back. Each
 * screen adds itself to the static openLists on creation and leaves it on destroy, so clearData
 * can reach every live one.
 */
package com.calrolix.chezhijing.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.control.CarStatePresenter;
import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.ffb.desnnetlib.net.NetListener;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.widget.ToastUtil;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.net.api.ApiRequest;
import com.example.ZhongxingLib.utils.CarInfoUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆列表: lists the user's cars by name; picking one makes it the current car. clearData closes
 * every open list on logout.
 */
public class CarTreeListAct extends BaseActMotionFinish {

    /** The lists now open. */
    private static final List<CarTreeListAct> openLists = new ArrayList<>();

    /**
     * Parallel lists: index i of carNames is the user name of cars.get(i), and the tap handler
     * relies on this.
     */
    private final List<CarInfo> cars = new ArrayList<>();
    private final List<String> carNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /** Forgets the cars of every open list and finishes them. */
    public static void clearData() {
        // Loops over a copy so the loop does not depend on openLists, which onDestroy also edits.
        for (CarTreeListAct act : new ArrayList<>(openLists)) {
            act.cars.clear();
            act.carNames.clear();
            act.adapter.notifyDataSetChanged();
            act.finish();
        }
        openLists.clear();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // Paired with the removal in onDestroy.
        openLists.add(this);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, carNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position picks the car from cars; for example, the third name
                // shown saves cars.get(2).
                CarInfoUtils.save(CarTreeListAct.this, cars.get(position));
                AppSession.saveSimId(CarTreeListAct.this, cars.get(position).getSim_id());
                goBack();
            }
        });
        addBottomView(listView);
    }

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.str_car_list));
        ApiRequest.send(this, "GetCars", new NetListener.Callback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                ToastUtil.show(CarTreeListAct.this, message);
            }

            @Override
            public void onSuccess(List result) {
                // Each reply item is cast to JSONObject, so an item of any other type ends the
                // loop with a ClassCastException. Both lists grow in step.
                for (Object item : result) {
                    CarInfo car = CarStatePresenter.toCarInfo((JSONObject) item);
                    cars.add(car);
                    carNames.add(car.getUser_name());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so clearData no longer touches a destroyed screen.
        openLists.remove(this);
        super.onDestroy();
    }
}
