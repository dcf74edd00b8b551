/*
 * Stand-in for the obfuscated version-check library (com.allenliu.versionchecklib), with the names
 * its callers use: asks an address whether there is a new version, shows the caller's dialogs and
 * downloads the new file.
 */
package com.allenliu.versionchecklib.v2.b;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.a.d;

/** Makes the download dialog (first a) and shows the progress in it (second a). */
public interface b {
    Dialog a(Context context, int progress, d versionParams);

    void a(Dialog dialog, int progress, d versionParams);
}
