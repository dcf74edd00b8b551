package com.calrolix.ffb.shoppingmall.view.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shopping mall screen: shows its title.
 */
public class BaseShoppingMallFragAct extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("Shopping mall");
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        setContentView(title);
        setTitle("Shopping mall");
    }
}
