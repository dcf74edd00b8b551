/*
 * Stand-in for the obfuscated version-check library (com.allenliu.versionchecklib), with the names
 * its callers use: asks an address whether there is a new version, shows the caller's dialogs and
 * downloads the new file.
 */
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.b.e;

/** Entry point: a() the library, b() a new version request, a(url) its address, a(listener) its download builder. */
public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public Request b() {
        return new Request();
    }

    public static class Request {
        private String url;

        public Request a(String url) {
            this.url = url;
            return this;
        }

        public com.allenliu.versionchecklib.v2.a.a a(e listener) {
            return new com.allenliu.versionchecklib.v2.a.a(url, listener);
        }
    }
}
