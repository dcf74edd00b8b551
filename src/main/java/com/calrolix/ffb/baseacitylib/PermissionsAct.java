/*
 * Abstract activity that requests runtime permissions through EasyPermissions in two groups:
 * location plus storage under code 124, and camera under 123. Each task method calls
 * onPermissionReady at once if its whole group is held. If not, it asks for the group, and because
 * the method carries the same code in @AfterPermissionGranted, EasyPermissions calls it again once
 * all are granted. Results come in through onRequestPermissionsResult and reach EasyPermissions,
 * which calls back the granted, denied and rationale methods here. Subclasses decide what
 * readiness, refusal and the retry delay mean.
 */
package com.calrolix.ffb.baseacitylib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.RefusalCallback;

public abstract class PermissionsAct extends Activity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    /**
     * The tag is the fully qualified class name.
     */
    private static final String TAG = PermissionsAct.class.getName();//得到类的名

    //动态权限的申请
    private static final String[] LOCATION_PERMISSIONS = {//权限组
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String[] CAMERA_PERMISSIONS = {//权限组
            Manifest.permission.CAMERA//相机的权限
    };


    public abstract void onPermissionReady();

    public abstract void onPermissionRefused();

    public abstract long getRetryDelay();

    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(this, CAMERA_PERMISSIONS);
    }

    //位置权限
    @AfterPermissionGranted(124)
    public void locationAndContactsTask() {
        if (hasLocationPermission()) {
            onPermissionReady();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_location_contacts),
                    124, LOCATION_PERMISSIONS);
        }
    }

    @AfterPermissionGranted(123)
    public void cameraTask() {
        if (hasCameraPermission()) {
            onPermissionReady();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera),
                    123, CAMERA_PERMISSIONS);
        }
    }

    private boolean hasLocationPermission() {
        return EasyPermissions.hasPermissions(this, LOCATION_PERMISSIONS);
    }

    /**
     *成功执行
     * @param requestCode
     * @param permissions
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        // This only logs; onPermissionReady is reached when the annotated task method runs again.
        Log.e(TAG, "onPermissionsGranted:" + requestCode + ":" + permissions.size());
    }

    /**
     * 权限不足，禁止执行
     * @param requestCode
     * @param permissions
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        Log.e(TAG, "onPermissionsDenied:" + requestCode + ":" + permissions.size());

        // If one was refused for good, a callback is installed that later calls onPermissionRefused and
        // supplies getRetryDelay. For codes 123 and 124, the settings dialog is also opened.
        // Otherwise refusal is reported at once.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, permissions)) {
            //拒绝了并且不在提示
            AppSettingsDialogHolderActivity.setRefusalCallback(new RefusalCallback() {
                @Override
                public void onRefused() {
                    onPermissionRefused();
                }

                @Override
                public long getDelayMillis() {
                    return getRetryDelay();
                }
            });
            // Without braces, only the show call below depends on this check; the refusal callback
            // above is installed for every request code.
            if (123 == requestCode || 124 == requestCode)
            //点击过了以后又点击了的处理
            new AppSettingsDialog.Builder(this).build().show();

        } else {
            onPermissionRefused();
        }

    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        // Rationale results are only logged; they do not lead to onPermissionReady or
        // onPermissionRefused.
        Log.e(TAG, "onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.e(TAG, "onRationaleDenied:" + requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从设置页面返回时的请求码
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            String yes = getString(R.string.str_yes);
            String no = getString(R.string.str_no);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // super runs first. The results are then handed to EasyPermissions with this activity, which
        // implements the callback interfaces above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
