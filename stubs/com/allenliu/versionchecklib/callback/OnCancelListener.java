/*
 * Stand-in for the version-check library (com.allenliu.versionchecklib): asks an address whether
 * there is a new version, shows the caller's dialogs and downloads the new file.
 */
package com.allenliu.versionchecklib.callback;

/** Called when the user cancels the version dialog. */
public interface OnCancelListener {
    void onCancel();
}
