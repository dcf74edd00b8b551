package com.calrolix.chezhijing.text;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.chezhijing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The server the app talks to and the login type, kept for the running app; AppSession.init
 * restores them from the stored user.
 */
public class AppConfig {

    /** Account login; IMEI login is "USER". */
    public static final String DEFAULT_LOGIN_TYPE = "ENTERPRISE";

    public static String serviceName;
    public static String serverPrefix;
    public static String serviceUrl;
    /** "USER" (IMEI login) or "ENTERPRISE" (account login), set at login. */
    public static String loginType = DEFAULT_LOGIN_TYPE;
    /** Whether renewal can be paid in the app, from the login answer. */
    public static boolean payEnabled = false;
    /** Alarm notifications are set in AlarmSettingAct (true) or PushTipSettingsAct (false). */
    public static boolean useAlarmSetting = false;

    /**
     * The servers offered at login, each {serviceName, serverPrefix, serviceUrl}: the setting
     * "server_list" (lines of name|prefix|url) when set, else the app's R.array.server_list.
     */
    public static List<String[]> serverList(Context context) {
        String setting = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("server_list", null);
        String[] entries = TextUtils.isEmpty(setting)
                ? context.getResources().getStringArray(R.array.server_list) : setting.split("\n");
        List<String[]> servers = new ArrayList<>();
        for (String entry : entries) {
            servers.add(entry.split("\\|", 3));
        }
        return servers;
    }

    /** Forgets the server and goes back to account login. */
    public static void reset() {
        serviceName = null;
        serverPrefix = null;
        serviceUrl = null;
        loginType = DEFAULT_LOGIN_TYPE;
        payEnabled = false;
    }
}
