package com.calrolix.chezhijing.control;

import android.content.Context;

import com.calrolix.chezhijing.view.DefenceListener;

/**
 * Sends the defence and car-invisible commands of the defence screen.
 */
public class DefenceCommander {

    private final Context context;
    private final DefenceListener listener;

    public DefenceCommander(Context context, DefenceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** stat: "1" hides the car, "0" shows it. */
    public void setCarInvisible(String stat) {
    }

    /** command: "SAFEON" or "SAFEOFF". */
    public void sendDefenceCommand(String command) {
    }
}
