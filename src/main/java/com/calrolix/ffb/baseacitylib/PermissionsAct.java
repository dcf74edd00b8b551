package com.calrolix.ffb.baseacitylib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;
import pub.devrel.easypermissions.b;
import pub.devrel.easypermissions.c;

/**
 * Subclasses decide what happens once permissions are granted or refused, and supply the retry
 * delay.
 */
public abstract class PermissionsAct extends Activity implements b.a, b.b_2 {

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
        return b.a(this, CAMERA_PERMISSIONS);
    }

    //位置权限
    @pub.devrel.easypermissions.a_2(a = 124)
    public void locationAndContactsTask() {
        if (hasLocationPermission()) {
            onPermissionReady();
        } else {
            b.a(this, getString(R.string.rationale_location_contacts),
                    124, LOCATION_PERMISSIONS);
        }
    }

    @pub.devrel.easypermissions.a_2(a = 123)
    public void cameraTask() {
        if (hasCameraPermission()) {
            onPermissionReady();
        } else {
            b.a(this, getString(R.string.rationale_camera),
                    123, CAMERA_PERMISSIONS);
        }
    }

    private boolean hasLocationPermission() {
        return b.a(this, LOCATION_PERMISSIONS);
    }

    /**
     *成功执行
     * @param requestCode
     * @param permissions
     */
    @Override
    public void a(int requestCode, List<String> permissions) {
        Log.e(TAG, "onPermissionsGranted:" + requestCode + ":" + permissions.size());
    }

    /**
     * 权限不足，禁止执行
     * @param requestCode
     * @param permissions
     */
    @Override
    public void b(int requestCode, List<String> permissions) {
        Log.e(TAG, "onPermissionsDenied:" + requestCode + ":" + permissions.size());

        // If b.a returns true, a callback is installed that later calls onPermissionRefused and
        // supplies getRetryDelay. For codes 123 and 124, the settings dialog is also opened.
        // Otherwise refusal is reported at once.
        if (b.a(this, permissions)) {
            //拒绝了并且不在提示
            AppSettingsDialogHolderActivity.a(new c() {
                @Override
                public void b() {
                    onPermissionRefused();
                }

                @Override
                public long a() {
                    return getRetryDelay();
                }
            });
            if (123 == requestCode || 124 == requestCode)
            //点击过了以后又点击了的处理
            new AppSettingsDialog.a(this).a().a();

        } else {
            onPermissionRefused();
        }

    }

    @Override
    public void e(int requestCode) {
        Log.e(TAG, "onRationaleAccepted:" + requestCode);
    }

    @Override
    public void f(int requestCode) {
        Log.e(TAG, "onRationaleDenied:" + requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从设置页面返回时的请求码
        if (requestCode == 16061) {
            String yes = getString(R.string.str_yes);
            String no = getString(R.string.str_no);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // super runs first. The results are then handed to b.a with this activity, which
        // implements the callback interfaces above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        b.a(requestCode, permissions, grantResults, this);
    }
}
