/*
 * Stand-in for the obfuscated version-check library (com.allenliu.versionchecklib), with the names
 * its callers use: asks an address whether there is a new version, shows the caller's dialogs and
 * downloads the new file.
 */
package com.allenliu.versionchecklib.v2.b;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.a.d;

/** Makes the dialog that offers the new version. */
public interface c {
    Dialog a(Context context, d versionParams);
}
