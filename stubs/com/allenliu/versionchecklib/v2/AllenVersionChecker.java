/*
 * Stand-in for the version-check library (com.allenliu.versionchecklib): asks an address whether
 * there is a new version, shows the caller's dialogs and downloads the new file.
 */
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

/** Entry point: a new version request, its address, and from its listener the download builder. */
public class AllenVersionChecker {

    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    public Request requestVersion() {
        return new Request();
    }

    public static class Request {
        private String url;

        public Request setRequestUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloadBuilder request(RequestVersionListener listener) {
            return new DownloadBuilder(url, listener);
        }
    }
}
