/*
 * Runs the one-key vehicle check screen. A CarTestController, created in initViews with the
 * activity as its callback, reports car state through onMarkerDataUpdated and check results
 * through onObsInfoReceived, and both move their UI work onto the UI thread. Car state sets
 * ignitionActive, which decides whether the start buttons begin a check. A start click requests
 * results; when they arrive, items are grouped per system, the adapter is installed and a timed
 * run starts, driven by handler messages 1 (progress 0 to 100), 2 (rotating descriptions) and 4
 * (marking systems checked). Message 3 polls car state every 10 seconds until onDestroy clears the
 * handler, and history mode jumps straight to the finished view.
 */
package com.calrolix.chezhijing.view.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.control.CarTestController;
import com.calrolix.chezhijing.text.ResultTextBuilder;
import com.calrolix.chezhijing.view.adapter.ObdExpandableAdapter;
import com.calrolix.chezhijing.view.DetectionCallback;
import com.calrolix.chezhijing.view.view.ProgressView;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnutilslib.log.LogUtil;
import com.example.ZhongxingLib.entity.cloudsmarttrip.ObsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 车检界面.
 */
public class OneKeyTestAct extends BaseActMotionFinish implements DetectionCallback {

    private CarTestController controller;
    /**
     * Tick counter of the timed run: message 1 shows values 0 to 100 and treats anything above 100
     * as finished, so setting 101 completes the run on the next message 1.
     */
    private int progress = 0;
    /**
     * Index into descriptions of the next text that message 2 shows; it wraps back to 0 after the
     * last entry.
     */
    private int descIndex;

    /**
     * True only when the last car-state update was not offline, not parked and had ignition on;
     * when false, the start and restart clicks show a warning dialog instead.
     */
    private boolean ignitionActive;
    private boolean ignitionOn;
    private boolean isOffline;
    private boolean isParked;
    /**
     * Set by the history and repair links; results then show as finished without the timed run,
     * and car-state changes leave the screen as it is.
     */
    private boolean historyMode = false;
    /**
     * Set once results are loaded and cleared on completion; showIdleState uses it to decide
     * whether an interrupted run gets an alert.
     */
    private boolean reDetecting = false;

    private RelativeLayout detectionLayout;
    private ImageView testingImage;
    private Animation testingAnimation;
    private ProgressView progressView;
    private TextView progressText;
    private Button detectionButton, reDetectionImageButton, reDetectionButton;
    private RelativeLayout reDetectionLayout;
    private TextView testingProjectText, testingInfoText, gotoRepairText;
    private ExpandableListView expandList;
    private TextView carStateText;
    private LinearLayout warnLayout;
    private TextView warnText;
    private ImageView warnImage;
    private ImageView detectionImage;
    private MarkerDataEntity markerData;
    private TextView historyTestText;

    private ArrayList<String> descriptions;
    /**
     * Number of systems in the last result, used to split the roughly 15-second run into equal
     * steps for message 4.
     */
    private int sysCount;
    /**
     * Next tested count that message 4 passes to the adapter; reset to 0 whenever new results are
     * loaded.
     */
    private int nextSysIndex;
    /**
     * The alert currently shown, kept so that a new alert or onDestroy can dismiss it.
     */
    private AlertDialog dialog;
    RelativeLayout titleBar;
    private ObdExpandableAdapter adapter;
    private List<ObsInfo.Data> dataList;
    /**
     * Makes message 4 get scheduled only once per run, from the first progress tick; the start
     * clicks set it back to true.
     */
    private boolean firstDelayPending = true;

    /**
     * Handler bound to the looper of the thread that constructs the activity. Message 1 is the
     * progress tick, 2 rotates descriptions, 3 polls car state and 4 advances the tested system
     * count.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1: {
                    // 101 ticks at 150 ms each (0 through 100) take about 15.15 s, which roughly
                    // matches the 15000 ms that message 4 splits across systems.
                    if (progress <= 100) {
                        progressView.updateProgress(progress);
                        progressText.setText(progress + "%");
                        handler.sendEmptyMessageDelayed(1, 150);

                        // The interval is 15000 divided among the systems, plus the remainder: 4
                        // systems give 3750 ms, and 7 give 2142 + 6 = 2148 ms. sysCount is checked
                        // first because integer division by zero would throw.
                        if (sysCount != 0 && firstDelayPending) {
                            firstDelayPending = false;
                            handler.sendEmptyMessageDelayed(4, 15000 / sysCount + 15000 % sysCount);
                        }

                        progress++;
                    } else {
                        // Finished state, reached after tick 100, or at once when history mode
                        // sets progress to 101; the restart panel replaces the progress panel only
                        // for a live run.
                        historyTestText.setVisibility(View.GONE);
                        //检测完成
                        reDetecting = false;
                        if (!historyMode) {
                            reDetectionImageButton.setText(getResources().getString(R.string.car_jiancewancheng));
                            detectionLayout.setVisibility(View.GONE);
                            reDetectionLayout.setVisibility(View.VISIBLE);
                            reDetectionImageButton.setEnabled(true);
                            reDetectionButton.setEnabled(true);
                        }
                        testingImage.setVisibility(View.GONE);

                        //显示健康度
                        if (!healthScore.equals("")) {
                            testingProjectText.setVisibility(View.GONE);
                            ResultTextBuilder result = new ResultTextBuilder(OneKeyTestAct.this);
                            result.append("   " + getString(R.string.str_health_num), 18, 0xaa444444);
                            result.append(healthScore, 22, 0xff47a0eb);
                            result.append(com.example.BaiduMap.util.ResUtil.getString(OneKeyTestAct.this, R.string.home_fen), 18, 0xaa444444);
                            result.applyTo(testingInfoText);
                            // The score is parsed as a double and truncated, so "89.9" becomes 89
                            // and gets the orange band: 90 and up uses the resource colour, 60 to
                            // 89 orange, and below 60 red.
                            int health = (int) Double.parseDouble(healthScore);

                            if (health >= 90) {
                                titleBar.setBackgroundColor(getResources().getColor(R.color.tilte_register_act));
                                reDetectionLayout.setBackgroundColor(getResources().getColor(R.color.tilte_register_act));
                                detectionLayout.setBackgroundColor(getResources().getColor(R.color.tilte_register_act));
                            }
                            if (60 <= health && health < 90) {
                                titleBar.setBackgroundColor(0xffee7f2b);
                                reDetectionLayout.setBackgroundColor(0xffee7f2b);
                                detectionLayout.setBackgroundColor(0xffee7f2b);
                            }
                            if (health < 60) {
                                titleBar.setBackgroundColor(0xffff0000);
                                reDetectionLayout.setBackgroundColor(0xffff0000);
                                detectionLayout.setBackgroundColor(0xffff0000);
                            }
                        }
                        if (dataList != null) {
                            dataList.size();
                        }
                        gotoRepairText.setVisibility(View.GONE);
                        if (adapter != null) {
                            // sysCount + 1 is one more than the highest count message 4 sets,
                            // marking every system as done.
                            adapter.setTestedCount(sysCount + 1);
                        }
                    }
                    break;
                }

                case 2:
                    // Swaps the description text every 10 ms until progress reaches 100; an empty
                    // or missing list stops it on the first message.
                    if (descriptions != null && descIndex < descriptions.size() && progress < 100) {
                        testingProjectText.setVisibility(View.VISIBLE);
                        testingInfoText.setText(descriptions.get(descIndex));
                        descIndex++;
                        if (descIndex >= descriptions.size()) {
                            descIndex = 0;
                        }
                        handler.sendEmptyMessageDelayed(2, 10);
                    }
                    break;

                case 3:
                    // Polls car state every 10 seconds. It is started in initViews and stopped
                    // only by onDestroy, since showIdleState leaves message 3 in place.
                    controller.requestCarState(1);
                    handler.sendEmptyMessageDelayed(3, 10000);
                    break;

                case 4:
                    // Each step passes the current index and then advances it, so with sysCount
                    // systems it runs sysCount + 1 times with counts 0 through sysCount; without
                    // an adapter it stops rescheduling.
                    if (adapter != null) {
                        adapter.setTestedCount(nextSysIndex);
                        nextSysIndex++;
                        if (nextSysIndex <= sysCount) {
                            handler.sendEmptyMessageDelayed(4, 15000 / sysCount + 15000 % sysCount);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Score text from the last result; when it is empty, message 1 skips the score line and the
     * colouring.
     */
    private String healthScore = "";

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_detection:
                case R.id.img_detection:
                    // Resets the run counters and disables the start buttons so a second click
                    // cannot fire while a request is pending; the run itself begins when
                    // onObsInfoReceived delivers results.
                    if (ignitionActive) {
                        titleBar.setBackgroundColor(0xee3ec627);
                        reDetectionLayout.setBackgroundColor(0xee3ec627);
                        detectionLayout.setBackgroundColor(0xee3ec627);
                        progress = 0;
                        descIndex = 0;
                        firstDelayPending = true;
                        detectionImage.setEnabled(false);
                        detectionButton.setEnabled(false);
                        detectionButton.setVisibility(View.GONE);
                        gotoRepairText.setVisibility(View.GONE);
                        controller.requestObsInfo();
                        historyMode = false;
                    } else {
                        showWarning();
                    }
                    break;

                case R.id.btn_re_detection:
                case R.id.img_re_detection:
                    // Same reset as a first run, plus swapping the finished panel back to the
                    // progress panel and disabling both restart buttons until message 1 completes
                    // again.
                    if (ignitionActive) {
                        titleBar.setBackgroundColor(0xee3ec627);
                        reDetectionLayout.setBackgroundColor(0xee3ec627);
                        detectionLayout.setBackgroundColor(0xee3ec627);
                        progress = 0;
                        descIndex = 0;
                        firstDelayPending = true;
                        reDetecting = true;
                        testingImage.setVisibility(View.GONE);
                        detectionLayout.setVisibility(View.VISIBLE);
                        reDetectionLayout.setVisibility(View.GONE);
                        detectionButton.setVisibility(View.GONE);
                        gotoRepairText.setVisibility(View.GONE);
                        reDetectionButton.setEnabled(false);
                        reDetectionImageButton.setEnabled(false);
                        historyMode = false;
                        titleBar.setBackgroundColor(0xee3ec627);
                        controller.requestObsInfo();
                    } else {
                        showWarning();
                    }
                    break;
                case R.id.tv_goto_wei_xiu:
                case R.id.tv_history_test:
                    // Both links load results in history mode, which bypasses the ignition check
                    // and the timed run.
                    historyTestText.setVisibility(View.GONE);
                    historyMode = true;
                    controller.requestObsInfo();
                    break;
            }
        }

    };

    /**
     * Shows one alert with the given text, or with the layout's own tip when the text is empty;
     * both buttons have empty handlers, so pressing either only closes the dialog.
     */
    private void showAlertDialog(String text) {
        // Closes any earlier alert first, so only the latest one stays referenced in dialog.
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(OneKeyTestAct.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(getResources().getString(R.string.xn_tishi));
        View dialogView = View.inflate(OneKeyTestAct.this, R.layout.dialog_stop_test, null);
        TextView tv = dialogView.findViewById(R.id.tv_dection_tip);
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
        }
        builder.setView(dialogView);
        builder.setPositiveButton(getResources().getString(R.string.home_queding), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.home_quxiao), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 恢复检测按钮并停止正在进行的检测
     */
    private void showIdleState() {
        // A run that has loaded results but not finished gets an alert with the layout's default
        // text before the screen returns to idle.
        if (reDetecting) {
            reDetecting = false;
            showAlertDialog("");
        }
        detectionImage.setEnabled(true);
        detectionButton.setEnabled(true);
        warnLayout.setVisibility(View.GONE);
        expandList.setVisibility(View.VISIBLE);
        gotoRepairText.setVisibility(View.GONE);
        detectionButton.setVisibility(View.VISIBLE);
        // Stops the progress, description and system steps but not message 3, so car-state polling
        // continues.
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(4);
    }

    private void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    private void showWarning() {
        showAlertDialog(getResources().getString(R.string.text_warning_tip));
    }

    private void startTestAnimation() {
        // The animation is built once and reused on later runs; the first progress tick follows
        // 100 ms after it starts.
        if (testingAnimation == null) {
            testingAnimation = AnimationUtils.loadAnimation(this, R.anim.car_testing);
            testingAnimation.setFillEnabled(true);
            testingAnimation.setFillAfter(true);
            testingAnimation.setInterpolator(new LinearInterpolator());
        }
        testingImage.setVisibility(View.VISIBLE);
        testingImage.startAnimation(testingAnimation);
        handler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onMarkerDataUpdated(final MarkerDataEntity markerDataEntity) {
        LogUtil.d("setCarToMap", "   markerDataEntity=" + markerDataEntity);

        markerData = markerDataEntity;

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                String motionState = markerDataEntity.getMotionState();
                String parkingState = markerDataEntity.getParkingState();
                // Only the status's first character decides ignition; an empty status means off.
                String status = TextUtils.isEmpty(markerDataEntity.getStatus()) ? "" : markerDataEntity.getStatus().substring(0, 1);

                // A motion state of "0" sets isOffline and a parking state of "0" sets isParked.
                // Ignition counts as on for any non-empty status whose first character is not "0":
                // a status starting with "1" is on, while "0" or empty is off.
                if (motionState.equals("0")) {
                    isOffline = true;
                } else {
                    isOffline = false;
                }

                if (parkingState.equals("0")) {
                    isParked = true;
                } else {
                    isParked = false;
                }

                if (TextUtils.isEmpty(status) || status.equals("0")) {
                    ignitionOn = false;
                } else {
                    ignitionOn = true;
                }

                // Offline and parked-or-ignition-off take nearly the same path. With results on
                // screen, a live run is reset to idle and history results stay; otherwise the
                // warning panel replaces the list and the history link appears. Only the offline
                // branch shows carStateText.
                if (isOffline) {
                    ignitionActive = false;
                    if (expandList.isShown()) {
                        historyTestText.setVisibility(View.GONE);
                        if (historyMode) {
                        } else {
                            showIdleState();
                        }
                    } else {
                        carStateText.setVisibility(View.VISIBLE);
                        warnLayout.setVisibility(View.VISIBLE);
                        warnImage.setVisibility(View.VISIBLE);
                        warnText.setText(getResources().getString(R.string.device_offline_tip));
                        warnText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        expandList.setVisibility(View.GONE);
                        gotoRepairText.setVisibility(View.GONE);
                        historyTestText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Moving with ignition on is the only state that allows starting a check; the
                    // ignition prompt is shown only while no results list is visible.
                    if (!isParked && ignitionOn) {
                        ignitionActive = true;
                        historyTestText.setVisibility(View.GONE);
                        if (!expandList.isShown()) {
                            carStateText.setVisibility(View.GONE);
                            warnLayout.setVisibility(View.VISIBLE);
                            warnImage.setVisibility(View.VISIBLE);
                            warnText.setText(getResources().getString(R.string.device_is_ignition));
                            warnText.setGravity(Gravity.CENTER);
                        }
                    } else {
                        ignitionActive = false;
                        if (expandList.isShown()) {
                            historyTestText.setVisibility(View.GONE);
                            if (historyMode) {
                            } else {
                                showIdleState();
                            }
                        } else {
                            carStateText.setVisibility(View.GONE);
                            warnLayout.setVisibility(View.VISIBLE);
                            warnImage.setVisibility(View.VISIBLE);
                            warnText.setText(getResources().getString(R.string.device_offline_tip));
                            warnText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                            expandList.setVisibility(View.GONE);
                            gotoRepairText.setVisibility(View.GONE);
                            historyTestText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onObsInfoReceived(final ObsInfo obsInfo) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A missing result and a missing score both become an empty score, which turns off
                // the score display.
                healthScore = obsInfo == null || obsInfo.fraction == null ? "" : obsInfo.fraction;

                List<ObsInfo.ObdData> sysList = null;
                if (obsInfo != null) {

                    dataList = obsInfo.data;
                    sysList = obsInfo.obdSys;

                    if (sysList != null && sysList.size() != 0) {

                        // One empty list per system id; duplicate ids in obdSys collapse into a
                        // single key.
                        HashMap<String, List<ObsInfo.Data>> sysGroups = new HashMap<String, List<ObsInfo.Data>>();
                        for (int i = 0; i < sysList.size(); i++) {
                            List<ObsInfo.Data> datas = new ArrayList<ObsInfo.Data>();
                            sysGroups.put(sysList.get(i).sysId, datas);
                        }

                        if (dataList != null) {
                            descriptions = new ArrayList<String>();
                            for (int i = 0; i < dataList.size(); i++) {
                                // Null items and items whose system id is not in obdSys are
                                // dropped. Only kept items add a description, so descriptions
                                // follow the order of data.
                                if (dataList.get(i) != null && sysGroups.containsKey(dataList.get(i).sysId)) {

                                    List<ObsInfo.Data> datas = sysGroups.get(dataList.get(i).sysId);
                                    datas.add(dataList.get(i));
                                    sysGroups.put(dataList.get(i).sysId, datas);

                                    descriptions.add(dataList.get(i).obddescription);
                                }
                            }
                            historyTestText.setVisibility(View.GONE);
                            warnLayout.setVisibility(View.GONE);
                            expandList.setVisibility(View.VISIBLE);
                            // The adapter's last argument is the tested count: every system at
                            // once for history, or 0 for a live run that message 4 then advances.
                            if (historyMode) {
                                progress = 101;
                                adapter = new ObdExpandableAdapter(OneKeyTestAct.this, sysGroups, sysList, sysList.size());
                            } else {
                                progress = 0;
                                adapter = new ObdExpandableAdapter(OneKeyTestAct.this, sysGroups, sysList, 0);
                            }

                            expandList.setAdapter(adapter);
                            sysCount = sysList.size();
                            nextSysIndex = 0;

                            // Marks a run as loaded, so showIdleState shows an alert if car state
                            // interrupts it before message 1 finishes.
                            reDetecting = true;
                        } else {
                            expandList.setVisibility(View.GONE);
                            gotoRepairText.setVisibility(View.GONE);
                        }
                    } else {
                        expandList.setVisibility(View.GONE);
                        gotoRepairText.setVisibility(View.GONE);
                    }
                }
                // Runs even when results were empty or missing: a live request still animates
                // progress to 100 with no descriptions, and history goes straight to the finished
                // view.
                if (!historyMode) {
                    startTestAnimation();
                    handler.sendEmptyMessage(2);
                } else {
                    progress = 101;
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Inflates the check layout through the base class's inflateBottomView.
        inflateBottomView(R.layout.act_one_key_test);
    }

    @Override
    public void initViews() {
        showFunctionTitle(getString(R.string.home_yijianjiance));

        detectionLayout = findViewById(R.id.view_detection);
        carStateText = findViewById(R.id.tv_car_state);
        detectionImage = findViewById(R.id.img_detection);
        testingImage = findViewById(R.id.img_testing);
        progressView = findViewById(R.id.my_progress_view);
        progressText = findViewById(R.id.tv_progress);
        detectionButton = findViewById(R.id.btn_detection);
        reDetectionLayout = findViewById(R.id.view_re_detection);
        reDetectionImageButton = findViewById(R.id.img_re_detection);
        reDetectionButton = findViewById(R.id.btn_re_detection);
        testingProjectText = findViewById(R.id.tv_testing_project);
        testingInfoText = findViewById(R.id.tv_testing_infor);
        gotoRepairText = findViewById(R.id.tv_goto_wei_xiu);
        expandList = findViewById(R.id.expandListView);
        warnLayout = findViewById(R.id.view_warn);
        warnImage = findViewById(R.id.img_warn);
        warnText = findViewById(R.id.tv_infor);
        historyTestText = findViewById(R.id.tv_history_test);
        titleBar = getTopLayout();

        // Starts the 10-second car-state poll; the immediate request below gives the first
        // reading.
        handler.sendEmptyMessageDelayed(3, 10000);

        // Passes the activity twice, the second time as the DetectionCallback that receives car
        // state and results.
        controller = new CarTestController(this, this);
        controller.requestCarState(0);
    }

    @Override
    public void initListeners() {
        // All six clickable views share one listener that dispatches by view id.
        reDetectionButton.setOnClickListener(clickListener);
        detectionImage.setOnClickListener(clickListener);
        detectionButton.setOnClickListener(clickListener);
        reDetectionImageButton.setOnClickListener(clickListener);
        gotoRepairText.setOnClickListener(clickListener);
        historyTestText.setOnClickListener(clickListener);
    }

    @Override
    public void onBackPressed() {
        // Delegates to the base class's goBack instead of the default back handling.
        goBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the car-state poll and the progress, description and system messages so the
        // handler does not keep touching the screen after it is gone; closes an open dialog.
        handler.removeCallbacksAndMessages(null);
        dismissDialog();
    }

}
