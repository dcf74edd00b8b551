/*
 * Stand-in for the obfuscated version-check library (com.allenliu.versionchecklib), with the names
 * its callers use: asks an address whether there is a new version, shows the caller's dialogs and
 * downloads the new file.
 */
package com.allenliu.versionchecklib.v2.a;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.a.f;
import com.allenliu.versionchecklib.v2.b.b;
import com.allenliu.versionchecklib.v2.b.c;
import com.allenliu.versionchecklib.v2.b.e;
import com.allenliu.versionchecklib.v2.ui.UIActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The download builder: its settings, then a(Context) asks the request address and offers the new version. */
public class a {

    /** The builder whose version dialog UIActivity shows. */
    public static a current;

    final String requestUrl;
    final e requestListener;
    public d versionParams;
    public boolean forceUpdate;
    public boolean showDownloadingDialog;
    /** Kept as given; this stand-in shows no notifications, reports no failures and downloads nothing silently. */
    boolean noNotification, showDownloadFailDialog, silentDownload;
    public c versionDialogListener;
    public b downloadDialogFactory;
    public f cancelListener;

    public a(String requestUrl, e requestListener) {
        this.requestUrl = requestUrl;
        this.requestListener = requestListener;
    }

    public void a(boolean force) {
        forceUpdate = force;
    }

    public void b(boolean show) {
        showDownloadingDialog = show;
    }

    public void c(boolean value) {
        noNotification = value;
    }

    public void d(boolean value) {
        showDownloadFailDialog = value;
    }

    public void e(boolean value) {
        silentDownload = value;
    }

    public void a(c listener) {
        versionDialogListener = listener;
    }

    public void a(b factory) {
        downloadDialogFactory = factory;
    }

    public void a(f listener) {
        cancelListener = listener;
    }

    /** Asks the request address off the main thread; a new version opens UIActivity with the version dialog. */
    public void a(final Context context) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = read(requestUrl);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            versionParams = requestListener.a(body);
                            if (versionParams == null) return;
                            current = a.this;
                            context.startActivity(new Intent(context, UIActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    });
                } catch (final Exception ex) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            requestListener.b(String.valueOf(ex.getMessage()));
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
