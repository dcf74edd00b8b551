/*
 * Stand-in for the version-check library (com.allenliu.versionchecklib): asks an address whether
 * there is a new version, shows the caller's dialogs and downloads the new file.
 */
package com.allenliu.versionchecklib.v2.builder;

/** What the version dialog shows and where the new version is downloaded from. */
public class UIData {

    private String downloadUrl;
    private String title;
    private String content;

    public static UIData create() {
        return new UIData();
    }

    public UIData setDownloadUrl(String url) {
        downloadUrl = url;
        return this;
    }

    public UIData setTitle(String title) {
        this.title = title;
        return this;
    }

    public UIData setContent(String content) {
        this.content = content;
        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
