/*
 * Stand-in for the obfuscated version-check library (com.allenliu.versionchecklib), with the names
 * its callers use: asks an address whether there is a new version, shows the caller's dialogs and
 * downloads the new file.
 */
package com.allenliu.versionchecklib.b;

import android.app.Dialog;
import android.content.Context;

/** A dialog with the given theme and layout. */
public class d extends Dialog {

    public d(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
    }
}
