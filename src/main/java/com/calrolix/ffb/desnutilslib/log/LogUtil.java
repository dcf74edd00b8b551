/*
 * Three entry points that all write the message to Log.d under the given tag; String.valueOf turns
 * a null message into the text "null".
 */
package com.calrolix.ffb.desnutilslib.log;

import android.util.Log;

/**
 * Debug logging to android.util.Log under the given tag.
 */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
