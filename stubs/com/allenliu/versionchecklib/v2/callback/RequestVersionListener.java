/*
 * Stand-in for the version-check library (com.allenliu.versionchecklib): asks an address whether
 * there is a new version, shows the caller's dialogs and downloads the new file.
 */
package com.allenliu.versionchecklib.v2.callback;

import com.allenliu.versionchecklib.v2.builder.UIData;

/** Hears the answer of the version request, turned into a new version or null, or its failure. */
public interface RequestVersionListener {
    UIData onRequestVersionSuccess(String response);

    void onRequestVersionFailure(String error);
}
