/*
 * Screen listing stop totals. StopTotalPresenter is created in onCreateContent, and initViews
 * attaches a StopTotalAdapter and asks the presenter to load. Results come back through
 * showStopList, which fills the adapter and shows or hides the no-data layout.
 */
package com.calrolix.chezhijing.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.presenter.StopTotalPresenter;
import com.calrolix.chezhijing.view.adapter.StopTotalAdapter;
import com.calrolix.chezhijing.view.StopTotalView;

import java.util.List;

public class StopTotalAct extends BaseActMotionFinish implements StopTotalView {

    private ListView listView;

    private StopTotalAdapter adapter;

    private StopTotalPresenter presenter;
    private LinearLayout emptyView;

    @Override
    public void onTopButtonClick(int id) {
    }

    @Override
    public void showStopList(List<?> messages) {
        // emptyView comes from initViews. An empty list shows the no-data layout; any items hide
        // it.
        emptyView.setVisibility(messages.size() == 0 ? View.VISIBLE : View.GONE);

        adapter.setData(messages);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        inflateBottomView(R.layout.act_offline_stop);

        presenter = new StopTotalPresenter(this, this);

    }

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.str_stick_total));

        listView = findViewById(R.id.lv_offline_stop);
        adapter = new StopTotalAdapter(this, listView);
        listView.setAdapter(adapter);
        // The load starts before emptyView is looked up, so showStopList needs its result to
        // arrive after initViews returns.
        presenter.loadStopTotal();
        emptyView = findViewById(R.id.ll_no_data);
    }

    @Override
    public void initListeners() {

    }


}
