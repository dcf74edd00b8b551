package com.calrolix.chezhijing.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calrolix.chezhijing.MyApplication;
import com.calrolix.chezhijing.view.act.MyWalletAct;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.store.UserStore;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Banner;
import com.example.ZhongxingLib.utils.CarInfoUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The session: what the app keeps between screens, in SharedPreferences ("session") or, for the
 * running app only, in fields.
 */
public class AppSession {

    private static final String PREFS = "session";
    private static final String KEY_LOGGED_OUT = "loggedOut";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_OBD_TYPE = "obdType";

    private static AppSession instance;

    /** The home screen's banners, as last loaded. */
    public static List<Banner> banners = new ArrayList<>();

    /** The day the trips screen shows ("yyyy-MM-dd"). */
    public String routeDate;

    public static AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Restores the server and login type of the stored user into AppConfig. */
    public static void init(Context context) {
        User user = UserStore.getUser(context);
        if (user != null) {
            AppConfig.serviceName = user.getServiceName();
            AppConfig.serverPrefix = user.getServerPrefix();
            AppConfig.serviceUrl = user.getServiceUrl();
            if (user.getLoginType() != null) {
                AppConfig.loginType = user.getLoginType();
            }
        }
    }

    public void saveUser(Context context, User user) {
        UserStore.saveUser(context, user);
    }

    public void saveCarInfo(Context context, CarInfo carInfo) {
        CarInfoUtils.save(context, carInfo);
    }

    public static String getUserId(Context context) {
        User user = UserStore.getUser(context);
        return user == null ? null : user.getUserId();
    }

    /** The account's user type from the login answer. */
    public static String getUserType(Context context) {
        return prefs(context).getString("userType", "");
    }

    public static void saveUserType(Context context, String userType) {
        prefs(context).edit().putString("userType", userType).apply();
    }

    /** Whether this is a customer's exclusive build; this build is the general one. */
    public static boolean isExclusiveVersion(Context context) {
        return false;
    }

    public static void setLoggedOut(Context context, boolean loggedOut) {
        prefs(context).edit().putBoolean(KEY_LOGGED_OUT, loggedOut).apply();
    }

    public static boolean isLoggedOut(Context context) {
        return prefs(context).getBoolean(KEY_LOGGED_OUT, true);
    }

    public void setLoggedIn(boolean loggedIn) {
        setLoggedOut(MyApplication.getInstance(), !loggedIn);
    }

    public static void setUserChanged(Context context, boolean changed) {
        prefs(context).edit().putBoolean("userChanged", changed).apply();
    }

    /** The device that commands go to: the current car's SIM id. */
    public static void saveSimId(Context context, String simId) {
        prefs(context).edit().putString(KEY_DEVICE_ID, simId).apply();
    }

    public static String getDeviceId(Context context) {
        return prefs(context).getString(KEY_DEVICE_ID, "");
    }

    public static String getMacId(Context context) {
        return getDeviceId(context);
    }

    /** Whether the current car is an OBD device: "1" yes, "0" no. */
    public static void saveObdFlag(Context context, String flag) {
        prefs(context).edit().putString(KEY_OBD_TYPE, flag).apply();
    }

    public static String getObdType(Context context) {
        return prefs(context).getString(KEY_OBD_TYPE, "0");
    }

    public static String getLanguage(Context context) {
        return prefs(context).getString("language", Locale.getDefault().getLanguage());
    }

    public static void saveOilPrice(Context context, String oilPrice) {
        prefs(context).edit().putString("oilPrice", oilPrice).apply();
    }

    public static String getOilPrice(Context context) {
        String price = prefs(context).getString("oilPrice", "");
        return price.isEmpty() ? "0" : price;
    }

    /** The time in milliseconds of a date in the given pattern, 0 when it does not parse. */
    public static long parseTime(String pattern, String date) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Nothing to keep: the playback screen takes the trip from its intent's extras. */
    public static void prepareForPlayback(Context context) {
    }

    /** Renewal for the current device, as the menu's recharge entry opens it. */
    public void showDeviceOptions(Activity activity) {
        openRecharge(activity);
    }

    public void openRecharge(Context context) {
        context.startActivity(new Intent(context, MyWalletAct.class));
    }

    public static void setShake(Context context, boolean on, int sensitivity) {
        prefs(context).edit().putBoolean("shakeOn", on).putInt("shakeSensitivity", sensitivity).apply();
    }

    public static boolean isShakeOn(Context context) {
        return prefs(context).getBoolean("shakeOn", false);
    }

    public static int getShakeSensitivity(Context context) {
        return prefs(context).getInt("shakeSensitivity", 3500);
    }

    public static boolean shouldShowShakeTip(Context context) {
        return prefs(context).getBoolean("showShakeTip", true);
    }

    public static void setShowShakeTip(Context context, boolean show) {
        prefs(context).edit().putBoolean("showShakeTip", show).apply();
    }

    public static boolean isShowLocTip(Context context) {
        return prefs(context).getBoolean("showLocTip", true);
    }

    public static void setShowLocTip(Context context, boolean show) {
        prefs(context).edit().putBoolean("showLocTip", show).apply();
    }
}
