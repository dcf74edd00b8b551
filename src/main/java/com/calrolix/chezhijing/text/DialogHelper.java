package com.calrolix.chezhijing.text;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Creates the app's alert dialog builders.
 */
public class DialogHelper {

    /** A builder with the given theme; a themeResId of 0 or less gives the default theme. */
    public AlertDialog.Builder createBuilder(Context context, int themeResId) {
        return themeResId > 0 ? new AlertDialog.Builder(context, themeResId) : new AlertDialog.Builder(context);
    }
}
