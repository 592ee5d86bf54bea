/*
 * Dispatches each start by its intent action and stops that start once its work is done. Logout
 * runs synchronously on the main thread. The update download runs on a new thread, which posts
 * completion by EventBus and stops the start from there. Unknown actions, a null intent or a
 * missing update URL end the start at once.
 */
package com.obdario.yhhd.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.bean.MessageEvent;
import com.obdario.yhhd.client.config.ActivitysManager;
import com.obdario.yhhd.client.realm.RealmHelper;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * Session and app-level jobs started by intent action:
 * "IHHD_ACTION_LOGOUT" ends the session (extra "QIUT" true also closes the app);
 * "ACTION_APPUPDATE" downloads the APK at extra "versionUrl", reporting MessageEvent("ACTION_APPUPDATE")
 * with what 2 and the file path in arg3 when done.
 */
public class MainService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent leaves action null and falls through to the stop below.
        String action = intent == null ? null : intent.getAction();
        if ("IHHD_ACTION_LOGOUT".equals(action)) {
            logout(intent.getBooleanExtra("QIUT", false));
        } else if ("ACTION_APPUPDATE".equals(action)) {
            String url = intent.getStringExtra("versionUrl");
            if (!TextUtils.isEmpty(url)) {
                // Returns before the stopSelf below, because the download thread stops this start
                // when it finishes.
                downloadUpdate(url, startId);
                return START_NOT_STICKY;
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Clears the session and the user's stored profile, then tells the screens by the local
     * broadcast "IHHD_ACTION_LOGOUT". With quit, every activity is finished too.
     */
    private void logout(boolean quit) {
        HhdApplication application = HhdApplication.getApplication();
        String userId = application.getCurrentUserId();
        // The stored profile is only cleared when a user id is known; clearData and the broadcast
        // run either way.
        if (!TextUtils.isEmpty(userId)) {
            RealmHelper realmHelper = new RealmHelper();
            realmHelper.clearUserRealm(userId);
            realmHelper.close();
        }
        application.clearData();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("IHHD_ACTION_LOGOUT"));
        if (quit) {
            ActivitysManager.getInstance().finishAll();
            // stopSelf without an id stops the service regardless of any other pending starts.
            stopSelf();
        }
    }

    private void downloadUpdate(final String url, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // UpdateService.download posts progress and failure events itself; this thread
                // only adds the what 2 completion event.
                File apk = UpdateService.download(MainService.this, url);
                if (apk != null) {
                    MessageEvent done = new MessageEvent("ACTION_APPUPDATE");
                    done.what = 2;
                    done.arg3 = apk.getAbsolutePath();
                    EventBus.getDefault().post(done);
                }
                // Runs whether or not the download succeeded, so a failed download never leaves
                // the service running.
                stopSelf(startId);
            }
        }).start();
    }
}
