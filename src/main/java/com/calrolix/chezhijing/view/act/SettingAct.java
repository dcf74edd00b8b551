/*
 * Settings menu screen: a list of SettingType rows from SettingAdapter, where each row's dec code
 * picks the action in menuClickListener. Each action opens another activity, shows device options,
 * opens the shake sensitivity dialog or asks to log out. The shake dialog feeds
 * sensitivityClickListener, which stores the choice through AppSession, starts or stops the shake
 * sensor and redraws the menu list. Confirming logout tells the server, clears session and socket
 * state and returns to LoginAct. The listeners need adapter from initViews and sensor from
 * onCreateContent to be set first.
 */
package com.calrolix.chezhijing.view.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.text.AppConfig;
import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.entity.SettingType;
import com.calrolix.chezhijing.view.adapter.SettingAdapter;
import com.calrolix.chezhijing.view.adapter.ShakeSensitivityAdapter;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.NetListener;
import com.example.DXSocketLib.SocketManager;
import com.example.ZhongxingLib.net.api.ApiRequest;
import com.example.ZhongxingLib.utils.CarInfoUtils;
import com.example.ZhongxingLib.utils.FeatureLauncher;
import com.ffb.sensor.ShakeSensor;
import com.ffb.sensor.factory.SensorFactory;

import java.util.ArrayList;
import java.util.List;

public class SettingAct extends BaseActMotionFinish {
    SettingAdapter adapter;
    private ListView settingList;
    private AlertDialog.Builder logoutDialogBuilder;
    /**
     * Replaced by a new Dialog each time the sensitivity dialog opens; setSensitivity,
     * disableShake and the cancel text all dismiss whichever one is current.
     */
    private Dialog shakeDialog;
    /**
     * May be null; every use below checks for null before starting or stopping it.
     */
    ShakeSensor sensor;
    private ListView sensitivityList;
    private TextView cancelView;
    private AdapterView.OnItemClickListener menuClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent;
            // Dispatches on the row's dec code rather than its list position, so moving rows in
            // the adapter keeps their actions; a code with no case, such as 10 to 13, does
            // nothing.
            switch (((SettingType) adapter.getItem(position)).dec) {
                case 1:
                    // Editing basic data needs a selected car; without one a long toast is shown
                    // and nothing opens.
                    if (CarInfoUtils.getCurrentCar(baseContext) == null) {
                        Toast.makeText(baseContext, baseContext.getString(R.string.str_no_device), Toast.LENGTH_LONG).show();
                        return;
                    }
                    intent = new Intent(SettingAct.this, EditBasicDataAct.class);
                    startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(SettingAct.this, ModifyPswAct.class);
                    startActivity(intent);
                    break;
                case 3:
                    // The same row leads to AlarmSettingAct when AppConfig.useAlarmSetting is
                    // true, and to PushTipSettingsAct otherwise.
                    if (!AppConfig.useAlarmSetting) {
                        intent = new Intent(SettingAct.this, PushTipSettingsAct.class);
                    } else {
                        intent = new Intent(SettingAct.this, AlarmSettingAct.class);
                    }
                    startActivity(intent);
                    break;
                case 4:
                    // The one-time warning is checked before the sensitivity dialog is built and
                    // shown.
                    checkShakeWarning();
                    showSensitivityDialog();
                    break;
                case 5:
                    intent = new Intent(SettingAct.this, OneKeyShareAct.class);
                    startActivity(intent);
                    break;
                case 6:
                    // Device options need a selected car too, with the same toast and early return
                    // as the basic data row.
                    if (CarInfoUtils.getCurrentCar(baseContext) == null) {
                        Toast.makeText(baseContext, baseContext.getString(R.string.str_no_device), Toast.LENGTH_LONG).show();
                        return;
                    }
                    AppSession.getInstance().showDeviceOptions(SettingAct.this);
                    break;
                case 7:
                    intent = new Intent(SettingAct.this, AboutAct.class);
                    startActivity(intent);
                    break;
                case 8:
                    // The builder is made on first use and kept; show() on an AlertDialog.Builder
                    // creates and shows a new dialog every time.
                    if (logoutDialogBuilder == null) {
                        logoutDialogBuilder = new AlertDialog.Builder(SettingAct.this);
                        logoutDialogBuilder.setTitle(getResources().getString(R.string.xn_tishi));
                        logoutDialogBuilder.setMessage(getResources().getString(R.string.main_tuichudenglu));
                        logoutDialogBuilder.setPositiveButton(getResources().getString(R.string.str_ok),
                                logoutClickListener);
                        logoutDialogBuilder.setNegativeButton(getResources().getString(R.string.home_quxiao),
                                cancelClickListener);
                        logoutDialogBuilder.create();
                    }
                    logoutDialogBuilder.show();
                    break;
                case 9:
                    startActivityWithExtras(SettingAct.this, MyWalletAct.class, null);
                    break;
                case 14:
                    FeatureLauncher.launch(getActivityContext(), true);
                    break;
            }
        }
    };
    /***
     * Sets the sensitivity of the shake
     */
    private AdapterView.OnItemClickListener sensitivityClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions match the four rows built in showSensitivityDialog: 0 turns shake off,
            // while 1, 2 and 3 store 4500, 3500 and 2500. So the row labelled by shake_high stores
            // the smallest number.
            switch (position) {
                case 0:
                    // 不开启摇一摇
                    disableShake();
                    break;
                case 1:
                    // 开启摇一摇功能
                    setSensitivity(4500);
                    break;
                case 2:
                    setSensitivity(3500);

                    break;
                case 3:
                    setSensitivity(2500);

                    break;

            }
        }
    };
    private DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };
    private View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the cancel text closes the dialog here; it is the only view this listener is
            // attached to.
            if (v == cancelView) {
                shakeDialog.dismiss();
            }
        }
    };
    private DialogInterface.OnClickListener logoutClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // CLEAR_TOP together with finishActivitiesAbove below leaves LoginAct on top of the
            // task; the isChanged extra goes along to LoginAct.
            Intent intent = new Intent(SettingAct.this, LoginAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isChanged", true);
            // Local logout goes ahead whatever the server answers, since both callbacks in
            // logoutServer are empty.
            application.setStopped(true);
            // 通知服务器注销
            logoutServer();
            // Two flags change: the one set through a Context and the logged-in flag on the
            // session instance.
            AppSession.setLoggedOut(SettingAct.this, true);
            AppSession.getInstance().setLoggedIn(false);
            SocketManager.getInstance().disconnect(SettingAct.this);
            startActivity(intent);
            CarTreeListAct.clearData();
            // All other activities are finished except LoginAct; goBack then ends this one.
            activityHelper.finishActivitiesAbove(LoginAct.class);
            goBack();
        }
    };

    private void setSensitivity(final int value) {
        // Shake is saved as on with the chosen value; the application's paused flag is cleared,
        // the reverse of disableShake.
        AppSession.setShake(SettingAct.this, true, value);
        application.setPaused(false);
        if (sensor != null) {
            sensor.start();
        }
        adapter.notifyDataSetChanged();
        shakeDialog.dismiss();
    }

    private void showSensitivityDialog() {
        // A fresh dialog and list are inflated on every call. The four rows added below must stay
        // in the order sensitivityClickListener expects.
        shakeDialog = new Dialog(SettingAct.this, R.style.mydialogstyle_shake);
        LayoutInflater inflater = LayoutInflater.from(SettingAct.this);
        View v = inflater.inflate(R.layout.dialog_select_shake_sensitivity, null);
        sensitivityList = v.findViewById(R.id.listView_select_shake_sensitivity);
        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.shake_no_open));
        list.add(getResources().getString(R.string.shake_low));
        list.add(getResources().getString(R.string.shake_middle));
        list.add(getResources().getString(R.string.shake_high));
        ShakeSensitivityAdapter sensitivityAdapter = new ShakeSensitivityAdapter(
                SettingAct.this, list);
        sensitivityList.setAdapter(sensitivityAdapter);
        sensitivityList.setOnItemClickListener(sensitivityClickListener);

        cancelView = v.findViewById(R.id.tv_cancel_dialog);
        cancelView.setOnClickListener(dismissClickListener);

        shakeDialog.setContentView(v);
        shakeDialog.setCancelable(true);
        shakeDialog.show();
    }

    /***
     * Close shake.
     *
     */
    private void disableShake() {
        // The stored setting is written only when shake is on, and the old sensitivity is passed
        // back so the value is kept while off. The paused flag, list refresh and dismiss happen in
        // either case.
        if (AppSession.isShakeOn(SettingAct.this)) {
            AppSession.setShake(SettingAct.this, false, AppSession.getShakeSensitivity(SettingAct.this));

            if (sensor != null) {
                sensor.stop();
            }
        }

        application.setPaused(true);
        adapter.notifyDataSetChanged();
        shakeDialog.dismiss();
    }

    @Override
    public void onTopButtonClick(int funType) {

    }

    public void showShakeWarning(Context context) {
        // No dialog is shown on a finishing activity; a context that is not an Activity is not
        // checked.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        // The warning cannot be cancelled by back or an outside touch; only the positive button
        // closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(false)
                .setTitle(getString(R.string.please_note))
                .setMessage(getString(R.string.str_shake_sensitive))
                .setPositiveButton(getString(R.string.i_know),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        builder.create().show();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        inflateBottomView(R.layout.act_setting);
        // The sensor is fetched once each time the screen is created and may be null, which
        // setSensitivity and disableShake allow for.
        sensor = SensorFactory.getInstance(SettingAct.this).getShakeSensor(getApplicationContext());
    }

    @Override
    public void initViews() {
        settingList = findViewById(R.id.listView_setting);

        showFunctionTitle(getString(R.string.str_setting));
        // Clicks are wired here in initViews, so initListeners has nothing left to do.
        adapter = new SettingAdapter(SettingAct.this);
        settingList.setAdapter(adapter);
        settingList.setOnItemClickListener(menuClickListener);
    }

    @Override
    public void initListeners() {
    }

    public void checkShakeWarning() {
        // The tip flag is cleared right after the warning is shown, so later openings skip it
        // while the flag stays false.
        if (AppSession.shouldShowShakeTip(SettingAct.this)) {
            showShakeWarning(SettingAct.this);
            AppSession.setShowShakeTip(SettingAct.this, false);
        }
    }

    public void logoutServer() {
        // Sends LoginOut on the application context; success and failure are both ignored.
        ApiRequest.send(getApplicationContext(), "LoginOut", new NetListener.Callback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
            }

            @Override
            public void onSuccess(List result) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
