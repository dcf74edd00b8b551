/*
 * Stand-in for the obfuscated version-check library (com.allenliu.versionchecklib), with the names
 * its callers use: asks an address whether there is a new version, shows the caller's dialogs and
 * downloads the new file.
 */
package com.allenliu.versionchecklib.v2.a;

/** What the version dialog shows and where the new version is downloaded from. */
public class d {

    private String downloadUrl;
    private String title;
    private String content;

    public static d a() {
        return new d();
    }

    public d a(String url) {
        downloadUrl = url;
        return this;
    }

    public d b(String title) {
        this.title = title;
        return this;
    }

    public d c(String content) {
        this.content = content;
        return this;
    }

    public String b() {
        return downloadUrl;
    }

    public String c() {
        return title;
    }

    public String d() {
        return content;
    }
}
