/*
 * Both entry points start a new thread each and meet in save. save creates the directory, streams
 * 4 KB chunks into the file, reports every change of whole percent to progressListener and then
 * calls doneCallback. Both static listeners must be set before download or install, because save
 * calls them unchecked. An IOException while opening or copying is logged, and no done callback
 * follows it.
 */
package com.mimeren.qmjkcloud.manager;

import android.content.Context;
import android.os.Environment;

import com.mimeren.qmjkcloud.keys.AppLog;
import com.mimeren.qmjkcloud.listener.DownLoadStateListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Puts the firmware zip into <external storage>/VersionChecker/<fileName> on a background thread,
 * downloaded or copied from a file, reporting the percent while it goes and calling the action
 * callback when it is in place. Errors are only logged.
 */
class DfuUpdater {

    private static ActionCallback doneCallback;
    private static DownLoadStateListener progressListener;

    static void setDoneCallback(ActionCallback callback) {
        doneCallback = callback;
    }

    static void setProgressListener(DownLoadStateListener listener) {
        progressListener = listener;
    }

    /**
     * getContentLength is -1 when the server sends no length; save then reports 0 while copying
     * and 100 at the end.
     */
    static void download(Context context, final String url, final String fileName) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    save(connection.getInputStream(), connection.getContentLength(), fileName);
                } catch (IOException e) {
                    AppLog.log("固件下载失败:" + e.toString());
                }
            }
        }.start();
    }

    /**
     * file.length() gives the total; a missing file makes FileInputStream throw, which is logged.
     */
    static void install(final File file, final String fileName) {
        new Thread() {
            @Override
            public void run() {
                try {
                    save(new FileInputStream(file), file.length(), fileName);
                } catch (IOException e) {
                    AppLog.log("固件复制失败:" + e.toString());
                }
            }
        }.start();
    }

    private static void save(InputStream in, long total, String fileName) throws IOException {
        // An existing file of the same name is truncated and overwritten by the FileOutputStream
        // below.
        File dir = new File(Environment.getExternalStorageDirectory() + "/VersionChecker");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, fileName));
        // Starting at -1 makes the first chunk's percent, even 0, always get reported.
        int last = -1;
        try {
            byte[] buffer = new byte[4096];
            long done = 0;
            int n;

            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // With total 10000: after 4096 bytes this gives 40, after 8192 it gives 81, and
                // after 10000 it gives 100. With total ≤ 0 it stays 0.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != last) {
                    last = percent;
                    progressListener.getPercent(percent);
                }
            }
        } finally {
            // Both streams close even when a read or write throws; the exception still propagates
            // and skips the done callback.
            out.close();
            in.close();
        }
        // Guarantees a final 100. This covers an unknown length (last stays 0) and an empty stream
        // (last stays -1).
        if (last != 100) {
            progressListener.getPercent(100);
        }
        // Runs on the worker thread, not the main thread.
        doneCallback.onAction();
    }
}
