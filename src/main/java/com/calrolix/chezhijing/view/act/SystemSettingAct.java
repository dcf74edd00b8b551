/*
 * Settings menu where each SettingAdapter row's SettingType dec code picks the screen to open or
 * brings up the logout dialog. The adapter is made in onCreateContent, attached in initViews and
 * given its click listener in initListeners. Confirming logout drops the socket connection, stores
 * the logged-out flag and opens LoginAct. It then sends a LoginOut request whose reply is ignored,
 * finishes the activities above LoginAct and clears the car tree data.
 */
package com.calrolix.chezhijing.view.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.entity.SettingType;
import com.calrolix.chezhijing.view.adapter.SettingAdapter;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.NetListener;
import com.example.DXSocketLib.SocketManager;
import com.example.ZhongxingLib.net.api.ApiRequest;
import com.calrolix.chezhijing.text.AppSession;

import java.util.List;

public class SystemSettingAct extends BaseActMotionFinish {
    private ListView listView;
    private SettingAdapter adapter;
    private AlertDialog.Builder logoutDialogBuilder;
    private AdapterView.OnItemClickListener menuClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent;
            SettingType settingType = (SettingType) adapter.getItem(position);
            // The codes differ from SettingAct: 1 password, 3 alarm options, 4 share, 5 push tips,
            // 7 about, 8 logout, 9 refresh time; any other code does nothing.
            switch (settingType.dec) {
                case 1:
                    intent = new Intent(SystemSettingAct.this, ModifyPswAct.class);
                    startActivity(intent);
                    break;
                case 3:
                    intent = new Intent(SystemSettingAct.this, AlarmOptionSettingAct.class);
                    startActivity(intent);
                    break;
                case 4:
                    intent = new Intent(SystemSettingAct.this, OneKeyShareAct.class);
                    startActivity(intent);
                    break;
                case 5:
                    intent = new Intent(SystemSettingAct.this, PushTipSettingsAct.class);
                    startActivity(intent);
                    break;
                case 7:
                    intent = new Intent(SystemSettingAct.this, AboutAct.class);
                    startActivity(intent);
                    break;
                case 8:
                    // The builder is kept after first use; each show() builds and shows a new
                    // dialog from it.
                    if (logoutDialogBuilder == null) {
                        logoutDialogBuilder = new AlertDialog.Builder(SystemSettingAct.this);
                        logoutDialogBuilder.setTitle(getResources().getString(R.string.xn_tishi));
                        logoutDialogBuilder.setMessage(getResources().getString(R.string.main_tuichudenglu));
                        logoutDialogBuilder.setPositiveButton(getResources().getString(R.string.home_queding), logoutClickListener);
                        logoutDialogBuilder.setNegativeButton(getResources().getString(R.string.home_quxiao), cancelClickListener);
                        logoutDialogBuilder.create();
                    }
                    logoutDialogBuilder.show();
                    break;
                case 9:
                    startActivityWithExtras(SystemSettingAct.this, RefreshTimeSettingAct.class, null);
                    break;
            }
        }
    };
    /**
     * Empty handler, so the negative button only closes the dialog.
     */
    private DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };
    private DialogInterface.OnClickListener logoutClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // This Intent carries only the CLEAR_TOP flag and is passed as extras; LoginAct is
            // named as the target in the call below.
            Intent extras = new Intent();
            SocketManager.getInstance().disconnect(SystemSettingAct.this);
            extras.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AppSession.setLoggedOut(SystemSettingAct.this, true);
            startActivityWithExtras(SystemSettingAct.this, LoginAct.class, extras);
            logoutServer();
            // Closes the activities stacked over LoginAct, with CLEAR_TOP set on the login intent
            // above.
            activityHelper.finishActivitiesAbove(LoginAct.class);
            CarTreeListAct.clearData();
        }
    };

    @Override
    public void onTopButtonClick(int id) {

    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        inflateBottomView(R.layout.act_system_setting);
        // The adapter is created here so it exists before initViews attaches it.
        adapter = new SettingAdapter(this);

    }

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.str_setting));
        listView = findViewById(R.id.listView_setting);
        listView.setAdapter(adapter);

    }

    @Override
    public void initListeners() {
        // The click listener is attached after initViews has set the adapter.
        listView.setOnItemClickListener(menuClickListener);
    }

    //通知服务器注销
    public void logoutServer(){
        // Sends LoginOut on the application context; both outcomes are ignored, so logout never
        // waits on the network.
        ApiRequest.send(getApplicationContext(), "LoginOut", new NetListener.Callback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
            }

            @Override
            public void onSuccess(List result) {
            }
        });
    }
}
