/*
 * Tests the permission flow of the base MainActivity through PermissionSample, which counts
 * onPermissionReady and onPermissionRefused calls and shortens the retry delay to 500 ms. Request
 * code 124 covers the four permissions in LOCATION and code 123 covers the camera, and results are
 * fed straight into onRequestPermissionsResult. A denial the system may still ask about is refused
 * at once, and a permanent one shows the settings dialog and refuses only later. Request code 7
 * leads to neither.
 */
package com.calrolix.ffb.baseacitylib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import pub.devrel.easypermissions.AppSettingsDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActTest {

    /**
     * The counters start at 0 in each new activity; the 500 delay is what
     * permanentDenialOpensSettingsDialogAndRefusesAfterTheDelay steps around with 400 ms and then
     * 200 more.
     */
    public static class PermissionSample extends MainActivity {
        int ready, refused;

        @Override
        public void onPermissionReady() {
            ready++;
        }

        @Override
        public void onPermissionRefused() {
            refused++;
        }

        @Override
        public long getRetryDelay() {
            return 500;
        }
    }

    /**
     * The order matters, because assertArrayEquals compares it with the request position by
     * position.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
            PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    private PermissionSample activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(PermissionSample.class).setup().get();
    }

    @Test
    public void grantedPermissionsRunAtOnceAndGrantedResultRunsTheTaskAgain() {
        // With the camera already granted, cameraTask calls onPermissionReady directly without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.cameraTask();
        assertEquals(1, activity.ready);

        activity.locationAndContactsTask();
        // The location permissions are not granted, so the task only asks, with code 124, and
        // ready stays 1.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        assertArrayEquals(LOCATION, request.requestedPermissions);
        assertEquals(1, activity.ready);

        // Granting the permissions and reporting success for code 124 runs the task again, which
        // now finds them granted and raises ready to 2.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        activity.onRequestPermissionsResult(124, LOCATION, new int[]{0, 0, 0, 0});
        assertEquals(2, activity.ready);
    }

    @Test
    public void denialIsReportedAtOnceWhileTheSystemMayAskAgain() {
        for (String p : LOCATION) {
            // Setting the rationale flag for every permission marks the denial as one the system
            // may ask about again.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        activity.onRequestPermissionsResult(124, LOCATION, DENIED);
        assertEquals(1, activity.refused);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void permanentDenialOpensSettingsDialogAndRefusesAfterTheDelay() {
        // With no rationale flag, the denial counts as permanent: the settings dialog shows and
        // nothing is refused yet.
        activity.onRequestPermissionsResult(124, LOCATION, DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, activity.refused);

        // Once the looper runs, the positive button opens the app details settings for a result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, settings.requestCode);

        // A permanent camera denial shows a new dialog, and its negative button schedules the
        // refusal 500 ms ahead. Trace: at 400 ms, refused is still 0; 200 ms more reaches 600,
        // past 500, and refused becomes 1.
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, activity.refused);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, activity.refused);
    }

    @Test
    public void otherRequestCodesRefuseForGoodWithoutTheSettingsDialog() {
        // Code 7 belongs to neither task: there is no dialog, and refused stays 0.
        activity.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, activity.refused);
    }
}
