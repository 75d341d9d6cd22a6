/*
 * Self-update for the app: doUpgrade fetches an APK from a url and hands it to the system
 * installer. The download runs on a new thread and writes to the fixed path filesDir/upgrade.apk,
 * so each upgrade overwrites the last. Only a complete download reaches install, which runs back
 * on the UI thread of the activity captured at the start.
 */
package com.velvatro.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.helper.ActivityHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RGUpgradeHelper {
    public static final String Tag = "RGUpgradeHelper";
    public static final String APK_NAME = "upgrade.apk";
    public static final String APK_MIME = "application/vnd.android.package-archive";

    /** Downloads the APK off the UI thread into the app's files dir, then opens the installer on it. */
    public void doUpgrade(final String url) {
        final Activity activity = ActivityHelper.getActivity();
        final File apk = new File(activity.getFilesDir(), APK_NAME);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!download(url, apk)) {
                    // Any failure, including one partway through the copy, deletes the file so no
                    // partial APK stays behind.
                    apk.delete();
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        install(activity, apk);
                    }
                });
            }
        }, Tag).start();
    }

    private boolean download(String url, File apk) {
        // try-with-resources closes the response and its body on every path; a new OkHttpClient is
        // built for each download.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Log.d(Tag, "download failed: " + response.code());
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            Log.d(Tag, "download failed: " + e);
            return false;
        }
    }

    private void install(Activity activity, File apk) {
        // getUriForFile needs a FileProvider declared with this authority and covering the files
        // dir; the installer can't read the private path directly.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME);
        // Grants the installer read access to that content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
