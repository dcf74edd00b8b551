/*
 * Builds a one-view screen in code with no layout resource: a centered title naming the saved user
 * and the current car.
 */
package com.calrolix.ffb.shoppingmall.view.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.store.UserStore;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarInfoUtils;

/**
 * Shopping mall screen: shows its title and the saved user and car it opens for.
 */
public class BaseShoppingMallFragAct extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        User user = UserStore.getUser(this);
        CarInfo car = CarInfoUtils.getCurrentCar(this);
        // Either lookup may return null, and that part is then left out; the dot separator appears
        // only when a car exists.
        title.setText("Shopping mall\n" + (user == null ? "" : user.getUserName()) + (car == null ? "" : " · " + car.getUser_name()));
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 16 dp to pixels, so at density 2.0 each side gets 32 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        setContentView(title);
        setTitle("Shopping mall");
    }
}
