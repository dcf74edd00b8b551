package com.calrolix.chezhijing;

import android.content.Context;
import android.os.Bundle;

import com.calrolix.ffb.baseacitylib.ActivityStack;
import com.calrolix.ffb.baseacitylib.BaseActivity;

/**
 * App screens' base: the library's act_base frame, with one hook per phase. initViews(Bundle) runs
 * onCreateContent then initViews; initData runs initPresenters; the back button goes back.
 */
public abstract class BaseAct extends BaseActivity {

    public Context baseContext;
    public MyApplication application;
    public ActivityStack activityHelper;

    @Override
    public void initVariables(Bundle savedInstanceState) {
        baseContext = this;
        application = MyApplication.getInstance();
        activityHelper = ActivityStack.getInstance();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        onCreateContent(savedInstanceState);
        initViews();
    }

    /** Puts the screen's content in place (inflateBottomView or setContentView). */
    public void onCreateContent(Bundle savedInstanceState) {
    }

    public void initViews() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        initPresenters();
    }

    public void initPresenters() {
    }

    @Override
    public void onTopButtonClick(int funType) {
    }

    @Override
    public void onBackButtonClick() {
        goBack();
    }

    /** Closes this screen. */
    public void goBack() {
        finish();
    }

    @Override
    public void onPermissionReady() {
    }

    @Override
    public void onPermissionRefused() {
    }

    @Override
    public long getRetryDelay() {
        return 0;
    }
}
