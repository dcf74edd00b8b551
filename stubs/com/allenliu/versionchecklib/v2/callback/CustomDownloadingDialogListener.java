/*
 * Stand-in for the version-check library (com.allenliu.versionchecklib): asks an address whether
 * there is a new version, shows the caller's dialogs and downloads the new file.
 */
package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

/** Makes the download dialog and shows the progress in it. */
public interface CustomDownloadingDialogListener {
    Dialog getCustomDownloadingDialog(Context context, int progress, UIData versionParams);

    void updateUI(Dialog dialog, int progress, UIData versionParams);
}
