/*
 * Stand-in for the obfuscated version-check library (com.allenliu.versionchecklib), with the names
 * its callers use: asks an address whether there is a new version, shows the caller's dialogs and
 * downloads the new file.
 */
package com.allenliu.versionchecklib.a;

/** Called when the user cancels the version dialog. */
public interface f {
    void onCancel();
}
