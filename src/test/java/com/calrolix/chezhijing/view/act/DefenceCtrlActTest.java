package com.calrolix.chezhijing.view.act;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ImageView;

import com.calrolix.chezhijing.AppDriver;
import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.entity.MainMenu;
import com.calrolix.chezhijing.enums.MainMenuEnum;
import com.calrolix.ffb.desnnetlib.net.NetListener;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.net.api.ApiRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefenceCtrlActTest {
    static final String CAR1 = "868120300000001", CAR2 = "868120300000002";
    AppDriver d;

    @Before
    public void start() throws Exception {
        d = new AppDriver();
    }

    @After
    public void stop() {
        d.stop();
    }

    /** Makes the car the home screen's current car and picks the menu entry dec; returns the screen it opens. */
    static Activity menu(AppDriver d, Activity home, String sim, int dec) throws Exception {
        CarInfo car = new CarInfo();
        car.setSim_id(sim);
        car.setEnable(true);
        ((MainMenuAct) home).showCarInfo(car);
        MainMenu entry = new MainMenu();
        entry.dec = dec;
        MainMenuEnum.gotoUi(home, entry);
        return dec > 12 ? null : d.open(d.waitForStart());
    }

    /** The device's defence state on the stand-in. */
    static JSONObject defence(AppDriver d, String sim) {
        JSONObject[] got = new JSONObject[1];
        ApiRequest.send(d.app, "GetDefence", Collections.singletonMap("deviceId", sim), new NetListener.Callback() {
            public void onFailure(NetworkReasonEnums reason, String message) {
            }

            public void onSuccess(List result) {
                got[0] = (JSONObject) result.get(0);
            }
        });
        AppDriver.waitFor(() -> got[0] != null, 300);
        return got[0];
    }

    /** Waits (the clock running) until the image shows the drawable. */
    static void waitImage(Activity a, int id, int drawable) {
        AppDriver.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return image(a.findViewById(id)) == drawable;
        }, 300);
        assertEquals(drawable, image(a.findViewById(id)));
    }

    static int image(Object view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void relay(Activity a, int image, String psw) {
        a.findViewById(image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_psw_duan_oil)).setText(psw);
        dialog.findViewById(R.id.btn_Positive).performClick();
    }

    @Test
    public void armInvisibleRelayWorkModeAndShake() throws Exception {
        Activity a = menu(d, d.home(), CAR1, 3);
        waitImage(a, R.id.iv_shakeImgUp, R.drawable.set_defend_off_up);
        a.findViewById(R.id.btn_set_defence).performClick();
        confirm();
        waitImage(a, R.id.iv_shakeImgUp, R.drawable.set_defend_on_up);

        a.findViewById(R.id.rb_car_invisible).performClick();
        a.findViewById(R.id.btn_set_defence).performClick();
        confirm();
        waitImage(a, R.id.iv_shakeImgUp, R.drawable.car_visible_up);
        a.findViewById(R.id.btn_set_defence).performClick();
        waitImage(a, R.id.iv_shakeImgUp, R.drawable.car_invisible_up);

        a.findViewById(R.id.rb_duan_oil_duan_dian).performClick();
        relay(a, R.id.iv_shakeImgUp, "");
        assertEquals(a.getString(R.string.cont_shurushebeimima), ShadowToast.getTextOfLatestToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_psw_duan_oil)).setText("123456");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Positive).performClick();
        AppDriver.waitFor(() -> "1".equals(defence(d, CAR1).optString("relay")), 50);
        assertEquals("1", defence(d, CAR1).optString("relay"));

        a.findViewById(R.id.rb_car_workmode).performClick();
        assertEquals(R.drawable.alarm_cb_p, image(ShadowDialog.getLatestDialog().findViewById(R.id.img_low)));
        for (float x : new float[]{0, 100}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            ShakeSensorRegistry.getSensor(false).onSensorChanged(SensorEventBuilder.newBuilder()
                    .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, 0, 9.8f}).build());
        }
        assertEquals(R.drawable.alarm_cb_p, image(ShadowDialog.getLatestDialog().findViewById(R.id.img_default)));
    }

    @Test
    public void offlineArmingAndWrongPasswordAreRefused() throws Exception {
        Activity a = menu(d, d.home(), CAR2, 3);
        AppDriver.waitFor(() -> a.getString(R.string.device_outLine).equals(AppDriver.texts(a.findViewById(R.id.tv_set_up_defence_notify)).get(0)), 300);
        a.findViewById(R.id.btn_set_defence).performClick();
        assertEquals(a.getString(R.string.device_outLine), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(a.getString(R.string.device_outLine), shadowOf(tts).getLastSpokenText());

        a.findViewById(R.id.rb_duan_oil_duan_dian).performClick();
        relay(a, R.id.iv_shakeImgUp, "654321");
        AppDriver.waitFor(() -> false, 30);
        assertEquals("0", defence(d, CAR2).optString("relay"));
    }

    @Test
    public void userTypeOneHasNoRelayTab() throws Exception {
        Activity a = menu(d, d.open(d.logIn(CAR1, "123456", true)), CAR1, 3);
        assertFalse(a.findViewById(R.id.rb_duan_oil_duan_dian).isShown());
    }
}
