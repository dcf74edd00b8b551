/*
 * Settings screen for the current car's defence and over-speed alarm. initView binds the views and
 * asks SettingPresenter, which has this fragment as its SettingView, to load the defence record.
 * setDefence and setOverSpeedChecked then show that state in the two toggles. Clicks either send
 * changes through the presenter or open DefenceSettingAct or MyActivity through the host
 * CarLocAct.
 */
package com.calrolix.chezhijing.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.example.Command.view.act.MyActivity;
import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.control.SettingPresenter;
import com.calrolix.chezhijing.view.act.CarLocAct;
import com.calrolix.chezhijing.view.act.DefenceSettingAct;
import com.calrolix.chezhijing.view.SettingView;
import com.example.ZhongxingLib.entity.GpsUserDefence;

public class SettingFrag extends BaseFragment implements View.OnClickListener, SettingView {
    private View rootView;

    private ToggleButton overSpeedToggle;
    private ToggleButton defenceToggle;
    private RelativeLayout defenceLayout;
    private RelativeLayout sendCommandLayout;
    private CarLocAct activity;
    private SettingPresenter presenter;
    private GpsUserDefence defence;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_setting, null);
        // The host must be a CarLocAct, or the cast throws. The reference is used to start the
        // follow-up screens.
        activity = (CarLocAct) getActivity();
        return rootView;
    }

    @Override
    public void setDefence(GpsUserDefence defence) {
        this.defence = defence;
        if (defence.getDefenceStatus() == 0) {
            defenceToggle.setChecked(false);
        } else {
            defenceToggle.setChecked(true);
        }
        if (defence.getSpeedLimit() > 5) {
            overSpeedToggle.setChecked(true);
        } else
            overSpeedToggle.setChecked(false);
    }

    @Override
    public void setOverSpeedChecked(boolean has) {
        overSpeedToggle.setChecked(has);
    }

    @Override
    public void initView() {
        overSpeedToggle = rootView.findViewById(R.id.tb_over_speed_setting);
        defenceToggle = rootView.findViewById(R.id.tb_defence_switch);
        defenceLayout = rootView.findViewById(R.id.rl_defence_setting);
        sendCommandLayout = rootView.findViewById(R.id.rl_send_command);
        presenter = new SettingPresenter(getActivity(), this);
        presenter.loadDefence();
    }

    @Override
    public void initData() {
        overSpeedToggle.setOnClickListener(this);
        defenceToggle.setOnClickListener(this);
        defenceLayout.setOnClickListener(this);
        sendCommandLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // ToggleButton flips its state before onClick runs, so each isChecked below is the state
        // the user asked for.
        if (v == overSpeedToggle) {
            // the toggle only turns on once a speed limit has been set
            if (overSpeedToggle.isChecked()) {
                // Turning on is undone at once and a limit is requested instead. Turning off sends
                // "0" as the limit.
                overSpeedToggle.setChecked(false);
                presenter.requestSpeedLimit();
            } else {
                presenter.setSpeedLimit("0");
            }
        } else if (v == defenceToggle) {
            // Sends the toggle's new checked state as the defence on/off request.
            presenter.setDefence(defenceToggle.isChecked());
        } else if (v == defenceLayout) {
            Intent intent = new Intent();
            // defence stays null until setDefence has run, so a tap before loading finishes sends
            // a null extra.
            intent.putExtra("gpsUserDefence", defence);
            activity.startActivityWithExtras(getActivity(), DefenceSettingAct.class, intent);
        } else if (v == sendCommandLayout) {
            activity.startActivityWithExtras(getActivity(), MyActivity.class, null);
        }
    }
}
