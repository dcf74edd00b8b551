/*
 * Drives a vehicle control screen with three options, chosen by a radio group: arming or disarming
 * the alarm, toggling vehicle invisibility, and cutting or restoring fuel and power through a
 * password dialog. Presenter callbacks write the shared state fields for the online status, the
 * arming state and the invisibility state. updateDefenceView then redraws the two images and the
 * action button from those fields and from whichever radio is checked. Confirm dialogs turn a
 * button press into a command string sent through the presenters, and a shake sensor opens the
 * alarm-level dialog. initListeners attaches listeners to views that initViews binds, so initViews
 * must run first.
 */
package com.calrolix.chezhijing.view.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.control.DeviceCommandPresenter;
import com.calrolix.chezhijing.control.MotionSensorManager;
import com.calrolix.chezhijing.control.DefenceCommander;
import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.view.DefenceListener;
import com.calrolix.chezhijing.view.DeviceStateListener;
import com.calrolix.chezhijing.view.DataLoadListener;
import com.calrolix.chezhijing.view.view.AlarmDialog;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.example.BaiduMap.util.ResUtil;
import com.example.ZhongxingLib.entity.cloudsmarttrip.JoinIns;
import com.ffb.sensor.listener.ShakeSensorListener;
import com.ffb.sensor.ShakeSensor;
import com.ffb.voice.speech.VoicePlayer;

import java.util.List;

/**
 * 设防控制页，共用设置控制页。
 */
public class DefenceCtrlAct extends BaseActMotionFinish implements View.OnClickListener, DefenceListener, DeviceStateListener, DataLoadListener, ShakeSensorListener {
    /**
     * Reuses the base screen's refresh button, cleared and given a settings icon, but kept hidden.
     */
    private Button settingButton;
    private RadioButton rbSetDefence;
    private RadioButton rbCarInvisible;
    private RadioButton rbDuanOil;
    private RadioButton rbCarWorkmode;
    private RadioGroup radioGroup;
    private TextView notifyText;
    private Button setDefenceButton;
    private View bottomSetDefence;
    private View viewSetDefend;

    /**
     * Written only by onMotionStateChanged. When true, the arm/disarm press stops with a toast and
     * spoken message, and tab switches leave the offline text in notifyText.
     */
    private boolean deviceOffline = false;
    /**
     * "0" means currently disarmed. In that state the dialog asks to arm, confirm sends SAFEON,
     * and the view shows the off images; any other value gives the disarm prompt, SAFEOFF and the
     * on images.
     */
    private String defenceState = "";
    /**
     * "0" makes the button ask for confirmation and then send "1". Any other value sends "0"
     * straight away with no dialog.
     */
    private String carInvisibleState = "";

    /**
     * Read when the password dialog's confirm button is pressed, not when the dialog opens, so the
     * relay image tapped most recently decides the command.
     */
    private int pendingRelayAction = 0;//记录待执行的操作，0--开启断油断电   1--关闭断油断电
    /**
     * Picks which of the five option images shows as checked when showAlarmDialog runs: work mode
     * sets 3, so the low image is checked; settings mode sets 2, so the default image is checked.
     */
    private int alarmLevelMode = 2;
    /**
     * Written by the option listener: highest 0, higher 1, default 2, low 3, lowest 4. This
     * matches the numbering that showAlarmDialog uses to check each image.
     */
    private int alarmLevel = 2;
    /**
     * Shared by the five option rows and the close icon, and every case dismisses the dialog.
     * alarmDialog is assigned before show(), so it is set whenever one of these clicks arrives.
     */
    private View.OnClickListener alarmLevelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.view_low:
                    alarmLevel = 3;
                    // Each level case records the choice and closes the dialog, so a single tap
                    // both selects and dismisses.
                    alarmDialog.dismiss();
                    break;
                case R.id.view_lowest:
                    alarmLevel = 4;
                    alarmDialog.dismiss();
                    break;
                case R.id.view_default:
                    alarmLevel = 2;
                    alarmDialog.dismiss();
                    break;
                case R.id.view_higher:
                    alarmLevel = 1;
                    alarmDialog.dismiss();
                    break;
                case R.id.view_highest:
                    alarmLevel = 0;
                    alarmDialog.dismiss();
                    break;
                case R.id.dialog_dismiss:
                    alarmDialog.dismiss();
                    break;
            }
        }
    };
    /**
     * Replaced on each showAlarmDialog call; the option listener always dismisses the most recent
     * one.
     */
    private AlarmDialog alarmDialog;
    /**
     * Re-bound from the newly inflated layout on every showAlarmDialog call, so they always point
     * at the dialog currently showing.
     */
    private ImageView imgLow;
    private ImageView imgLowest;
    private ImageView imgDefault;
    private ImageView imgHigher;
    private ImageView imgHighest;
    /**
     * Obtained only when the app is not the exclusive version, matching the release condition in
     * onDestroy.
     */
    private ShakeSensor shakeSensor;

    // 震动传感器
    private RelativeLayout shakeImgUpLayout;
    /**
     * The up/down image pair is the main visual for the selected function, and the images are
     * tappable only on the relay tab.
     */
    private RelativeLayout shakeImgDownLayout;
    private ImageView ivShakeImgUp;
    private ImageView ivShakeImgDown;
    /**
     * Labels under the up/down images, shown only on the relay tab.
     */
    private TextView tvShakeImgUp;
    private TextView tvShakeImgDown;

    private MotionSensorManager motionSensorManager;
    private DefenceCommander defenceCommander;

    //断油断电
    private DeviceCommandPresenter relayCommander;

    /**
     * Built lazily on the first arm/disarm press and reused; only its message changes between
     * presses.
     */
    AlertDialog.Builder defenceDialogBuilder;//设防或撤防时的确定对话框

    /**
     * Built once on the first request to enable invisibility; its message and buttons never change
     * afterwards.
     */
    AlertDialog.Builder invisibleDialogBuilder;//车辆隐身时的确定对话框

    /**
     * Inflates this screen's layout into the base screen's bottom area.
     */
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        inflateBottomView(R.layout.act_set_up_defences_ctrl);
    }

    /**
     * Required by DataLoadListener; this screen ignores pushed items.
     */
    @Override
    public void onItemsLoaded(List pushedItems) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void initViews() {
        rbCarInvisible = findViewById(R.id.rb_car_invisible);
        rbSetDefence = findViewById(R.id.rb_set_defence);
        rbDuanOil = findViewById(R.id.rb_duan_oil_duan_dian);
        rbCarWorkmode = findViewById(R.id.rb_car_workmode);
        radioGroup = findViewById(R.id.rg);
        notifyText = findViewById(R.id.tv_set_up_defence_notify);
        setDefenceButton = findViewById(R.id.btn_set_defence);
        bottomSetDefence = findViewById(R.id.buttom_set_defence);
        viewSetDefend = findViewById(R.id.view_set_defend);
        // Arming is the default tab, so updateDefenceView takes its first branch until the user
        // switches.
        rbSetDefence.setChecked(true);

        // 初始化右上角按钮
        settingButton = showRefreshButton(0, 0);
        settingButton.setText("");
        settingButton.setBackgroundResource(R.drawable.setting);
        settingButton.setVisibility(View.GONE);

        bindShakeViews();

        // Users of type "1" don't get the fuel/power cut option at all.
        if(AppSession.getUserType(DefenceCtrlAct.this).equals("1")){
          rbDuanOil.setVisibility(View.GONE);
        }
        // The listener is registered unconditionally. The sensor is started only outside the
        // exclusive version, so onShake can fire only when it is started.
        ShakeSensorRegistry.setListener(this);//注册震动传感器回调
        if (!AppSession.isExclusiveVersion(this)) {
            shakeSensor = ShakeSensorRegistry.getSensor(true);
            shakeSensor.setEnabled(true);
            ShakeSensorRegistry.setEnabled(true);
            shakeSensor.start();
        }
    }

    @Override
    public void initListeners() {
        motionSensorManager = new MotionSensorManager(DefenceCtrlAct.this, this);
        defenceCommander = new DefenceCommander(DefenceCtrlAct.this, this);
        //断油断电对象
        relayCommander = new DeviceCommandPresenter(DefenceCtrlAct.this, this);

        // rbCarWorkmode gets a plain click listener rather than taking part in the checked-change
        // handling, so tapping it opens the work-mode dialog.
        setDefenceButton.setOnClickListener(this);
        rbCarWorkmode.setOnClickListener(this);

        radioGroup.setOnCheckedChangeListener(checkedChangeListener);

        setDefenceButton.setEnabled(true);
        showFunctionTitle(getString(R.string.title_shefangkongzhi));
    }

    @Override
    public void onPermissionReady() {
    }


    @Override
    public void onClick(View v) {
        if (v == setDefenceButton) {
            AlertDialog.Builder dialog;

            if (rbSetDefence.isChecked()) {
                // Only arming is blocked while offline; invisibility commands are still sent.
                if (deviceOffline) {
                    Toast.makeText(this, getResources().getString(R.string.device_outLine), Toast.LENGTH_LONG).show();

                    String outStr = getApplicationContext().getString(R.string.device_outLine);
                    VoicePlayer.getInstance(this).speak(outStr);
                    return;
                }

                if (defenceDialogBuilder == null) {
                    defenceDialogBuilder = new AlertDialog.Builder(this);
                    defenceDialogBuilder.setTitle(getResources().getString(R.string.xn_tishi));
                    defenceDialogBuilder.setPositiveButton(R.string.home_queding,
                            defenceConfirmListener);
                    defenceDialogBuilder.setNegativeButton(R.string.home_quxiao,
                            defenceCancelListener);
                    // The created dialog is discarded; show() below builds a new dialog from the
                    // builder on each press.
                    defenceDialogBuilder.create();
                }
                // The message is recomputed on every press, because defenceState may have changed
                // since the builder was made.
                if (defenceState.equals("0")) {
                    defenceDialogBuilder.setMessage(getResources().getString(R.string.set_defend_tip));//"确定要设防？"
                } else {
                    defenceDialogBuilder.setMessage(getResources().getString(R.string.cancel_set_defend_tip));//"确定要撤防？"
                }
                dialog = defenceDialogBuilder;
            } else if (rbCarInvisible.isChecked()) {
                if (carInvisibleState.equals("0")) {
                    if (invisibleDialogBuilder == null) {
                        invisibleDialogBuilder = new AlertDialog.Builder(this);
                        invisibleDialogBuilder.setTitle(getResources().getString(R.string.xn_tishi));
                        invisibleDialogBuilder.setMessage(getResources().getString(R.string.cont_cheliangyinshenhou) + "");
                        invisibleDialogBuilder.setPositiveButton(R.string.home_queding,
                                invisibleConfirmListener);
                        invisibleDialogBuilder.setNegativeButton(R.string.home_quxiao,
                                invisibleCancelListener);
                        invisibleDialogBuilder.create();
                    }
                    dialog = invisibleDialogBuilder;
                } else {
                    defenceCommander.setCarInvisible("0");
                    return;
                }
            } else {
                // Reached on the relay tab, where the button is invisible, so there is nothing to
                // confirm.
                return;
            }

            dialog.show();
        } else if (v.getId() == R.id.rb_car_workmode) {
            showAlarmDialog("work_mode");
        }
    }

    /**
     * 确认设防或撤防：当前为“0”时发送设防命令，否则发送撤防命令
     */
    private DialogInterface.OnClickListener defenceConfirmListener = new DialogInterface.OnClickListener() {
        // Reads defenceState when confirm is pressed, so the command matches the state the prompt
        // described unless a callback changed it in between.
        public void onClick(DialogInterface dialog, int which) {
            if (defenceState.equals("0")) {
                defenceCommander.sendDefenceCommand("SAFEON");
            } else {
                defenceCommander.sendDefenceCommand("SAFEOFF");
            }

        }
    };

    /**
     * 取消
     */
    private DialogInterface.OnClickListener defenceCancelListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        }
    };
    /**
     * 设备状态改变时回调
     *
     * @param state 运动状态为"0"时表示不在线
     */
    @Override
    public void onMotionStateChanged(final MarkerDataEntity state) {
        // View updates are posted to the UI thread because the callback may arrive on another
        // thread. A motion state of "0" marks the device offline.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state.getMotionState().equals("0")) {
                    notifyText.setText(getResources().getString(R.string.device_outLine));
                    deviceOffline = true;
                } else {
                    // Coming back online clears only the flag, so notifyText keeps the offline
                    // message until a tab switch rewrites it.
                    deviceOffline = false;
                }
            }
        });
    }

    /**
     * 设防状态改变时回调
     */
    @Override
    public void onDefenceCodeChanged(int stat) {
        // The int is turned into a string so the same "0" comparisons apply. For example, stat 0
        // becomes "0", which gives the disarmed images and the arm prompt.
        defenceState = String.valueOf(stat);
        //等设防的命令执行完后再刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateDefenceView();
            }
        }, 2 * 1000);
    }

    /**
     * 车辆隐身状态改变时回调
     */
    @Override
    public void onCarInvisibleChanged(String stat) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The state is updated and the view redrawn in one UI-thread task, so the images
                // never show a stale invisibility state.
                carInvisibleState = stat;
                updateDefenceView();
            }
        });
    }

    @Override
    public void onJoinInsLoaded(List<JoinIns> joinInses) {
    }


    /**
     * 设防状态改变时回调
     */
    @Override
    public void onDefenceStateChanged(final String stat) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike onDefenceCodeChanged, this redraws right away on the UI thread.
                defenceState = stat;
                updateDefenceView();
            }
        });
    }

    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {//当选中时，判断点击的是哪一个RadioButton

        //参数 group: 这个radioButton所在的组
        //参数 checkedId: 表示选中按钮的id
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The images are redrawn for the newly checked tab before the text and button
            // visibility change.
            updateDefenceView();
            if (checkedId == R.id.rb_set_defence) {
                showFunctionTitle(getString(R.string.title_shefangkongzhi));
                // While offline, notifyText is left alone so the offline message stays visible.
                if (!deviceOffline) {
                    notifyText.setVisibility(View.VISIBLE);
                    notifyText.setText(R.string.cont_shefanggongneng);
                }
            } else if (checkedId == R.id.rb_car_invisible) {
                showFunctionTitle(getString(R.string.cont_cheliangyinshen));
                if (!deviceOffline) {
                    notifyText.setVisibility(View.VISIBLE);
                    notifyText.setText(R.string.cont_cheliangyinshenhou);
                }
            } else if (checkedId == R.id.rb_duan_oil_duan_dian) {
                showFunctionTitle(getString(R.string.duan_oil_duan_dian));
                if (!deviceOffline) {
                    notifyText.setVisibility(View.GONE);
                }
                // The relay tab hides the action button but keeps its space, since INVISIBLE keeps
                // layout. The early return skips the shared step below that would make the button
                // visible again.
                viewSetDefend.setVisibility(View.VISIBLE);
                setDefenceButton.setVisibility(View.INVISIBLE);
                viewSetDefend.setVisibility(View.VISIBLE);
                return;
            } else {
                return;
            }
            // Reached only for the arming and invisibility tabs, which both use the action button.
            viewSetDefend.setVisibility(View.VISIBLE);
            setDefenceButton.setVisibility(View.VISIBLE);
        }
    };
    /**
     * 刷新设防和撤防界面
     */
    private void updateDefenceView() {
        if (rbSetDefence.isChecked()) {//设防
            // Tapping is turned off so that relay listeners attached during an earlier relay-tab
            // redraw don't fire on this tab.
            ivShakeImgUp.setClickable(false);
            ivShakeImgDown.setClickable(false);
            tvShakeImgUp.setVisibility(View.GONE);
            tvShakeImgDown.setVisibility(View.GONE);

            // For example, defenceState "0" gives the off images and the off button; "1" gives the
            // on images and the on button.
            if (defenceState.equals("0")) {
                ivShakeImgUp.setImageResource(R.drawable.set_defend_off_up);
                ivShakeImgDown.setImageResource(R.drawable.set_defend_off_down);
                setDefenceButton.setBackgroundResource(R.drawable.off);
            } else {
                ivShakeImgUp.setImageResource(R.drawable.set_defend_on_up);
                ivShakeImgDown.setImageResource(R.drawable.set_defend_on_down);
                setDefenceButton.setBackgroundResource(R.drawable.on);

            }
        } else if (rbCarInvisible.isChecked()) {//车辆隐身
            ivShakeImgUp.setClickable(false);
            ivShakeImgDown.setClickable(false);
            tvShakeImgUp.setVisibility(View.GONE);
            tvShakeImgDown.setVisibility(View.GONE);

            if (carInvisibleState.equals("0")) {
                ivShakeImgUp.setImageResource(R.drawable.car_invisible_up);
                ivShakeImgDown.setImageResource(R.drawable.car_invisible_down);
                setDefenceButton.setBackgroundResource(R.drawable.off);
            } else {
                ivShakeImgUp.setImageResource(R.drawable.car_visible_up);
                ivShakeImgDown.setImageResource(R.drawable.car_visible_down);
                setDefenceButton.setBackgroundResource(R.drawable.on);
            }
        } else if (rbDuanOil.isChecked()) {//断油断电
            ivShakeImgUp.setImageResource(R.drawable.duan_oil_duan_dian);
            ivShakeImgDown.setImageResource(R.drawable.hui_fu_oil_dian);
            //按钮事件
            ivShakeImgUp.setOnClickListener(new View.OnClickListener() {//断油断电

                @Override
                public void onClick(View v) {
                    pendingRelayAction = 0;
                    showRelayPasswordDialog();
                }
            });
            ivShakeImgDown.setOnClickListener(new View.OnClickListener() {//恢复油电

                @Override
                public void onClick(View v) {
                    pendingRelayAction = 1;
                    showRelayPasswordDialog();
                }
            });

            // Re-enables the taps that the other two tabs turned off, and shows the labels.
            ivShakeImgUp.setClickable(true);
            ivShakeImgDown.setClickable(true);
            tvShakeImgUp.setVisibility(View.VISIBLE);
            tvShakeImgDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示输入断油断电密码的对话框
     */
    private void showRelayPasswordDialog() {
        final Dialog dialog = new Dialog(this, R.style.mydialogstyle_duan_oil);
        View relayLayout = LayoutInflater.from(this).inflate(R.layout.duna_oil_duan_dian_dialog, null);
        Button btnDialogPositive = relayLayout.findViewById(R.id.btn_Positive);
        Button btnDialogNegative = relayLayout.findViewById(R.id.btn_Negative);
        final EditText etPswDuanOil = relayLayout.findViewById(R.id.et_psw_duan_oil);
        dialog.setContentView(relayLayout);

        dialog.show();
        btnDialogPositive.setOnClickListener(new View.OnClickListener() {    // 确认

            @Override
            public void onClick(View v) {
                // Both branches check the password the same way. An empty field shows a toast and
                // returns before dismiss, so the dialog stays open for another try.
                if (pendingRelayAction == 0) {
                    String psw = etPswDuanOil.getText().toString();
                    if (TextUtils.isEmpty(psw)) {
                        Toast.makeText(DefenceCtrlAct.this,
                                ResUtil.getString(DefenceCtrlAct.this, R.string.cont_shurushebeimima), Toast.LENGTH_LONG).show();
                        return;
                    }
                    relayCommander.sendCommand("OPENRELAY", "", psw, "");
                } else {
                    String psw = etPswDuanOil.getText().toString();
                    if (TextUtils.isEmpty(psw)) {
                        Toast.makeText(DefenceCtrlAct.this,
                                ResUtil.getString(DefenceCtrlAct.this, R.string.cont_shurushebeimima), Toast.LENGTH_LONG).show();
                        return;
                    }
                    relayCommander.sendCommand("CLOSERELAY", "", psw, "");
                }
                // The dialog closes only after a command has been sent.
                dialog.dismiss();
            }
        });
        btnDialogNegative.setOnClickListener(new View.OnClickListener() {     //取消

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示报警级别或工作模式的选择对话框
     */
    private void showAlarmDialog(String workMode) {
        AlarmDialog.AlarmDialogBuilder alarmBuilder = new AlarmDialog.AlarmDialogBuilder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_alarm_class, null);

        ImageView imgDialogDismiss = view.findViewById(R.id.dialog_dismiss);

        TextView tvDialogTitle = view.findViewById(R.id.dialog_title);
        TextView tvLowOption = view.findViewById(R.id.tv_first_option);
        TextView tvLowestOption = view.findViewById(R.id.tv_second_option);
        TextView tvDefaultOption = view.findViewById(R.id.tv_third_option);
        TextView tvHigherOption = view.findViewById(R.id.tv_fourth_option);

        imgLow = view.findViewById(R.id.img_low);
        imgLowest = view.findViewById(R.id.img_lowest);
        imgDefault = view.findViewById(R.id.img_default);
        imgHigher = view.findViewById(R.id.img_higher);
        imgHighest = view.findViewById(R.id.img_highest);

        View viewLow = view.findViewById(R.id.view_low);
        View viewLowest = view.findViewById(R.id.view_lowest);
        View viewDefault = view.findViewById(R.id.view_default);
        View viewHigher = view.findViewById(R.id.view_higher);
        View viewHighest = view.findViewById(R.id.view_highest);

        boolean boWorkMode = workMode.equals("work_mode");
        if (boWorkMode) {
            alarmLevelMode = 3;
            tvDialogTitle.setText(R.string.str_work_mode_title);
            tvLowOption.setText(R.string.str_work_mode_low);
            tvLowestOption.setText(R.string.str_work_mode_lowest);
            tvDefaultOption.setText(R.string.str_work_mode_default);
            tvHigherOption.setText(R.string.str_work_mode_higher);
            // Work mode offers only four choices, so the highest option is hidden.
            viewHighest.setVisibility(View.GONE);
        } else if (workMode.equals("setting")) {
            alarmLevelMode = 2;
            tvDialogTitle.setText(R.string.alarm_jibie);
            tvLowOption.setText(R.string.alarm_zuidi);
            tvLowestOption.setText(R.string.alarm_di);
            tvDefaultOption.setText(R.string.alarm_moren);
            tvHigherOption.setText(R.string.alarm_gao);
            viewHighest.setVisibility(View.VISIBLE);
        }

        viewLow.setOnClickListener(alarmLevelClickListener);
        viewLowest.setOnClickListener(alarmLevelClickListener);
        viewDefault.setOnClickListener(alarmLevelClickListener);
        viewHigher.setOnClickListener(alarmLevelClickListener);
        viewHighest.setOnClickListener(alarmLevelClickListener);
        imgDialogDismiss.setOnClickListener(alarmLevelClickListener);

        // The option images belong to the inflated view, so setting them after create still
        // changes what the dialog shows.
        alarmDialog = alarmBuilder.create(view);

        // Exactly one image is checked for each alarmLevelMode from 0 to 4; any other value leaves
        // the layout's images. For example, mode 4 checks only imgLowest.
        if (alarmLevelMode == 0) {
            imgLowest.setImageResource(R.drawable.alarm_cb_n);
            imgLow.setImageResource(R.drawable.alarm_cb_n);
            imgDefault.setImageResource(R.drawable.alarm_cb_n);
            imgHigher.setImageResource(R.drawable.alarm_cb_n);
            imgHighest.setImageResource(R.drawable.alarm_cb_p);
        } else if (alarmLevelMode == 1) {
            imgLowest.setImageResource(R.drawable.alarm_cb_n);
            imgLow.setImageResource(R.drawable.alarm_cb_n);
            imgDefault.setImageResource(R.drawable.alarm_cb_n);
            imgHigher.setImageResource(R.drawable.alarm_cb_p);
            imgHighest.setImageResource(R.drawable.alarm_cb_n);
        } else if (alarmLevelMode == 2) {
            imgLowest.setImageResource(R.drawable.alarm_cb_n);
            imgLow.setImageResource(R.drawable.alarm_cb_n);
            imgDefault.setImageResource(R.drawable.alarm_cb_p);
            imgHigher.setImageResource(R.drawable.alarm_cb_n);
            imgHighest.setImageResource(R.drawable.alarm_cb_n);
        } else if (alarmLevelMode == 3) {
            imgLowest.setImageResource(R.drawable.alarm_cb_n);
            imgLow.setImageResource(R.drawable.alarm_cb_p);
            imgDefault.setImageResource(R.drawable.alarm_cb_n);
            imgHigher.setImageResource(R.drawable.alarm_cb_n);
            imgHighest.setImageResource(R.drawable.alarm_cb_n);
        } else if (alarmLevelMode == 4) {
            imgLowest.setImageResource(R.drawable.alarm_cb_p);
            imgLow.setImageResource(R.drawable.alarm_cb_n);
            imgDefault.setImageResource(R.drawable.alarm_cb_n);
            imgHigher.setImageResource(R.drawable.alarm_cb_n);
            imgHighest.setImageResource(R.drawable.alarm_cb_n);
        }

        alarmDialog.show();
    }

    /**
     * Binds the up/down image pair and labels that updateDefenceView redraws; it must run before
     * any redraw.
     */
    private void bindShakeViews() {
        shakeImgUpLayout = findViewById(R.id.shakeImgUp);
        shakeImgDownLayout = findViewById(R.id.shakeImgDown);
        ivShakeImgUp = findViewById(R.id.iv_shakeImgUp);
        ivShakeImgDown = findViewById(R.id.iv_shakeImgDown);
        tvShakeImgUp = findViewById(R.id.tv_shakeImgUp);
        tvShakeImgDown = findViewById(R.id.tv_shakeImgDown);


    }

    /**
     * Confirming turns invisibility on by sending "1".
     */
    private DialogInterface.OnClickListener invisibleConfirmListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            defenceCommander.setCarInvisible("1");
        }
    };

    private DialogInterface.OnClickListener invisibleCancelListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    /**
     * 震动传感器回调
     */
    @Override
    public void onShake(int level) {
        showAlarmDialog("setting");
    }

    @Override
    protected void onDestroy() {
        // Uses the same condition as the start in initViews.
        if (!AppSession.isExclusiveVersion(this)) {
            // Releases the sensor that initViews started, so the listener stops firing after this
            // screen is gone.
            ShakeSensorRegistry.release(true);
        }
        super.onDestroy();
        // Stops the motion updates that feed onMotionStateChanged.
        motionSensorManager.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        motionSensorManager.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        motionSensorManager.start();
    }
}
