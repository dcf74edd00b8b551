/*
 * Stand-in for the obfuscated version-check library (com.allenliu.versionchecklib), with the names
 * its callers use: asks an address whether there is a new version, shows the caller's dialogs and
 * downloads the new file.
 */
package com.allenliu.versionchecklib.v2.b;

import com.allenliu.versionchecklib.v2.a.d;

/** Hears the answer of the version request: a = the answer, turned into a new version or null; b = a failure. */
public interface e {
    d a(String response);

    void b(String error);
}
