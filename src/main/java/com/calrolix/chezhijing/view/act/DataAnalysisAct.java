package com.calrolix.chezhijing.view.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrolix.chezhijing.R;
import com.calrolix.ffb.basemapdesn.ui.adapter.TextListAdapter;

import java.util.Arrays;

/**
 * 数据分析: the data analysis screen, opened from the car map's chart button; lists the mileage
 * chart and the stop totals and opens the one picked.
 */
public class DataAnalysisAct extends BaseActMotionFinish {

    private static final Class<?>[] SCREENS = {MileageChartAct.class, StopTotalAct.class};

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.title_data_analysis));
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setAdapter(new TextListAdapter(this, Arrays.asList(getString(R.string.str_mile_total),
                getString(R.string.str_stick_total))));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(DataAnalysisAct.this, SCREENS[position]));
            }
        });
        addBottomView(list);
    }
}
