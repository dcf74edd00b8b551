/*
 * Stand-in for the version-check library (com.allenliu.versionchecklib): asks an address whether
 * there is a new version, shows the caller's dialogs and downloads the new file.
 */
package com.allenliu.versionchecklib.dialog;

import android.app.Dialog;
import android.content.Context;

/** A dialog with the given theme and layout. */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
    }
}
