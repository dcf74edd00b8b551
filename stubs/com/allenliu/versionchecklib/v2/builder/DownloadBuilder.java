/*
 * Stand-in for the version-check library (com.allenliu.versionchecklib): asks an address whether
 * there is a new version, shows the caller's dialogs and downloads the new file.
 */
package com.allenliu.versionchecklib.v2.builder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.allenliu.versionchecklib.v2.ui.UIActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The download builder: its settings, then executeMission asks the request address and offers the new version. */
public class DownloadBuilder {

    /** The builder whose version dialog UIActivity shows. */
    public static DownloadBuilder current;

    final String requestUrl;
    final RequestVersionListener requestListener;
    public UIData versionParams;
    public boolean forceUpdate;
    public boolean showDownloadingDialog;
    /** Kept as given; this stand-in shows no notifications, reports no failures and downloads nothing silently. */
    boolean noNotification, showDownloadFailDialog, silentDownload;
    public CustomVersionDialogListener versionDialogListener;
    public CustomDownloadingDialogListener downloadingDialogListener;
    public OnCancelListener cancelListener;

    public DownloadBuilder(String requestUrl, RequestVersionListener requestListener) {
        this.requestUrl = requestUrl;
        this.requestListener = requestListener;
    }

    public void setForceUpdate(boolean force) {
        forceUpdate = force;
    }

    public void setShowDownloadingDialog(boolean show) {
        showDownloadingDialog = show;
    }

    public void setNoNotification(boolean value) {
        noNotification = value;
    }

    public void setShowDownloadFailDialog(boolean value) {
        showDownloadFailDialog = value;
    }

    public void setSilentDownload(boolean value) {
        silentDownload = value;
    }

    public void setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        versionDialogListener = listener;
    }

    public void setCustomDownloadingDialogListener(CustomDownloadingDialogListener listener) {
        downloadingDialogListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    /** Asks the request address off the main thread; a new version opens UIActivity with the version dialog. */
    public void executeMission(final Context context) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = read(requestUrl);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            versionParams = requestListener.onRequestVersionSuccess(body);
                            if (versionParams == null) return;
                            current = DownloadBuilder.this;
                            // Starts UIActivity straight from the given context on the main
                            // thread; the library itself runs the request and this start through
                            // its VersionService.
                            context.startActivity(new Intent(context, UIActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    });
                } catch (final Exception ex) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            requestListener.onRequestVersionFailure(String.valueOf(ex.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private static String read(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
