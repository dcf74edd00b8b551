/*
 * Stand-in for the version-check library (com.allenliu.versionchecklib): asks an address whether
 * there is a new version, shows the caller's dialogs and downloads the new file.
 */
package com.allenliu.versionchecklib.v2.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Shows the version dialog of the current builder; its commit button downloads the new version. */
public class UIActivity extends Activity {

    private DownloadBuilder builder;
    private Dialog downloadDialog;

    /** The contrast ratio of two colours (1 to 21), from their relative luminance. */
    public static float contrastRatio(int color1, int color2) {
        double l1 = luminance(color1);
        double l2 = luminance(color2);
        return (float) ((Math.max(l1, l2) + 0.05) / (Math.min(l1, l2) + 0.05));
    }

    private static double luminance(int color) {
        return 0.2126 * channel(Color.red(color)) + 0.7152 * channel(Color.green(color))
                + 0.0722 * channel(Color.blue(color));
    }

    private static double channel(int value) {
        double c = value / 255.0;
        return c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        builder = DownloadBuilder.current;
        if (builder == null || builder.versionDialogListener == null) {
            finish();
            return;
        }
        Dialog dialog = builder.versionDialogListener.getCustomVersionDialog(this, builder.versionParams);
        dialog.setCancelable(!builder.forceUpdate);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (builder.cancelListener != null) builder.cancelListener.onCancel();
                finish();
            }
        });
        int commitId = getResources().getIdentifier("versionchecklib_version_dialog_commit", "id", getPackageName());
        dialog.findViewById(commitId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                download();
            }
        });
        dialog.show();
    }

    private void download() {
        if (builder.showDownloadingDialog && builder.downloadingDialogListener != null) {
            downloadDialog = builder.downloadingDialogListener.getCustomDownloadingDialog(this, 0, builder.versionParams);
            downloadDialog.setCancelable(false);
            downloadDialog.show();
        }
        final Handler main = new Handler(Looper.getMainLooper());
        // The file is saved to the app cache and the activity only finishes when the download
        // ends, unlike the library, which goes on to install the downloaded file.
        final File target = new File(getCacheDir(), "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(builder.versionParams.getDownloadUrl()).openConnection();
                    long total = connection.getContentLength();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int shown = -1;
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != shown) {
                                shown = progress;
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (downloadDialog != null)
                                            builder.downloadingDialogListener.updateUI(downloadDialog, progress, builder.versionParams);
                                    }
                                });
                            }
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception ignored) {
                    target.delete();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadDialog != null) downloadDialog.dismiss();
                        finish();
                    }
                });
            }
        }).start();
    }
}
