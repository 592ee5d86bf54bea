/*
 * onStartCommand checks the URL, runs download on a worker thread, then returns to the main thread
 * to open the installer or show a failure toast. The start is stopped in every case. download is
 * static and package-visible, and MainService also calls it on its own thread. It streams the body
 * to a .part file and renames that to the final name only after the whole body is written, so a
 * partial download never appears under the APK name. Progress events are throttled to one per
 * PROGRESS_INTERVAL_MS, plus one final event.
 */
package com.obdario.yhhd.client.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.Toast;

import com.obdario.yhhd.client.bean.MessageEvent;
import com.obdario.yhhd.client.config.SdcardConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Downloads the APK at the URL given under UPDATE_URL_KEY and then opens the package installer.
 * Progress goes out as EventBus MessageEvent("ACTION_APPUPDATE").
 */
public class UpdateService extends Service {

    public static final String UPDATE_URL_KEY = "versionUrl";

    private static final String EVENT = "ACTION_APPUPDATE";
    private static final long PROGRESS_INTERVAL_MS = 500;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent == null ? null : intent.getStringExtra(UPDATE_URL_KEY);
        // A missing URL ends the start at once without posting any event.
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The installer intent and the Toast are issued from the main thread through this handler.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = download(UpdateService.this, url);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (apk != null) {
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            // The package-archive MIME type routes the file to the system
                            // installer. FLAG_ACTIVITY_NEW_TASK is required to start an activity
                            // from a service context.
                            install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(install);
                        } else {
                            Toast.makeText(UpdateService.this, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                        // Runs on both branches, so the service stops after success and failure
                        // alike.
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * Downloads url into SdcardConfig.DOWNLOAD_FOLDER on the calling thread, posting progress
     * (what 1: arg1 bytes/s, arg2 percent, arg3 "done/total") and, on failure, what -1.
     *
     * @return the APK, or null on failure
     */
    static File download(Context context, String url) {
        File dir = new File(SdcardConfig.DOWNLOAD_FOLDER);
        // The file name is the URL's last path segment, with a fixed name used when there is none.
        String name = Uri.parse(url).getLastPathSegment();
        File apk = new File(dir, TextUtils.isEmpty(name) ? "1hhd.apk" : name);
        // Data is written to name.part first; for example, app.apk is written as app.apk.part.
        File part = new File(dir, apk.getName() + ".part");
        Response response = null;
        try {
            // The mkdirs result is ignored; if the folder is missing, opening the .part file
            // throws and takes the failure path.
            dir.mkdirs();
            response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            ResponseBody body = response.body();
            // A non-2xx status or a missing body becomes an IOException, so it takes the same
            // failure path as a network error.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // OkHttp gives -1 when the length is unknown; postProgress then reports 0 percent and
            // only the bytes done.
            long total = body.contentLength();
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                long lastDone = 0;
                long lastTime = SystemClock.elapsedRealtime();
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    long now = SystemClock.elapsedRealtime();
                    // Speed is the bytes since the last report times 1000 over the elapsed ms:
                    // 600000 bytes in 500 ms gives 1200000 bytes/s.
                    if (now - lastTime >= PROGRESS_INTERVAL_MS) {
                        postProgress(context, done, total, (done - lastDone) * 1000 / (now - lastTime));
                        lastDone = done;
                        lastTime = now;
                    }
                }
                // A final report with speed 0 always follows the loop, so listeners see the
                // finished count even when the download is shorter than one interval.
                postProgress(context, done, total, 0);
            } finally {
                out.close();
            }
            // Removes any earlier file with that name, then moves the complete .part into place; a
            // failed move counts as a failed download.
            apk.delete();
            if (!part.renameTo(apk)) {
                throw new IOException("cannot write " + apk);
            }
            return apk;
        } catch (IOException e) {
            // Any failure deletes the partial file and posts what -1, and the caller gets null.
            part.delete();
            MessageEvent failed = new MessageEvent(EVENT);
            failed.what = -1;
            EventBus.getDefault().post(failed);
            return null;
        } finally {
            // Closes the response on every path, including after a failure.
            if (response != null) {
                response.close();
            }
        }
    }

    private static void postProgress(Context context, long done, long total, long speed) {
        MessageEvent event = new MessageEvent(EVENT);
        event.what = 1;
        event.arg1 = speed;
        // Percent uses integer division: 3000 bytes of 8000 gives 300000 / 8000 = 37.
        event.arg2 = total > 0 ? done * 100 / total : 0;
        event.arg3 = Formatter.formatShortFileSize(context, done)
                + (total > 0 ? "/" + Formatter.formatShortFileSize(context, total) : "");
        EventBus.getDefault().post(event);
    }
}
