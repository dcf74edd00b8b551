/*
 * Minimal concrete BaseActivity: every hook is empty and the retry delay is 0, so it shows only
 * the act_base frame and does nothing on clicks or permission results.
 */
package com.calrolix.ffb.baseacitylib;

import android.os.Bundle;

public class MainActivity extends BaseActivity {

    @Override
    public void onTopButtonClick(int funType) {

    }

    @Override
    public void onBackButtonClick() {

    }

    @Override
    public void initVariables(Bundle savedInstanceState) {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {


    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onPermissionReady() {

    }

    @Override
    public void onPermissionRefused() {

    }

    @Override
    public long getRetryDelay() {
        // PermissionsAct hands this to the refusal callback as the delay, in milliseconds, when a
        // permission is denied for good.
        return 0;
    }
}
