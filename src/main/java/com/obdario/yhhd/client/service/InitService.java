/*
 * Setup comes first, because the calls that follow depend on it: Realm and OkGo are configured,
 * then the cached user id is restored, then Init is posted. The truck-type request runs
 * asynchronously. The service stops only in that request's onAfter, so it stays alive until the
 * request ends, whether it succeeds or fails.
 */
package com.obdario.yhhd.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.bean.MessageEvent;
import com.obdario.yhhd.client.bean.TruckResult;
import com.obdario.yhhd.client.cache.ACache;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.okgocallback.JsonCallback;
import com.obdario.yhhd.client.realm.RealmHelper;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Start-up work: opens the database, restores the session of the last user, posts
 * MessageEvent("Init"), then refreshes the cached truck types and stops.
 */
public class InitService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Realm.init must come before setDefaultConfiguration. deleteRealmIfMigrationNeeded means
        // a schemaVersion change wipes the local database instead of migrating it.
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .name(RealmHelper.DB_NAME)
                .schemaVersion(RealmHelper.DB_CODE)
                .deleteRealmIfMigrationNeeded()
                .build());
        // OkGo must be initialised before the OkGo.get request below.
        OkGo.init(getApplication());

        // Login stores the user id under "currentUserId"; logout overwrites it with a number.
        HhdApplication application = HhdApplication.getApplication();
        String userId = ACache.get(this).getAsString("currentUserId");
        // Only fills an empty session, so a user who is already logged in is never replaced by the
        // cached id.
        if (!application.hasLogin() && !TextUtils.isEmpty(userId)) {
            application.setCurrentUserId(userId);
        }

        // Posted before the truck request finishes, so subscribers see Init without waiting on the
        // network.
        EventBus.getDefault().post(new MessageEvent("Init"));

        // Tagged with this service, so the request can be cancelled by that tag.
        OkGo.get(NetApi.SYS_TRUCK)
                .params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)
                .params("updateTime", 0L)
                .tag(this)
                .execute(new JsonCallback<BaseResult<TruckResult>>() {
                    @Override
                    public void onSuccess(BaseResult<TruckResult> result, Call call, Response response) {
                        // Keeps the old cached list unless the reply is a success with a non-empty
                        // truck list, so a failed or empty reply never erases it.
                        if (result != null && result.isSuccess() && result.getResponse() != null
                                && result.getResponse().getTruckTypeList() != null
                                && !result.getResponse().getTruckTypeList().isEmpty()) {
                            ACache.get(InitService.this).put("CLIENT_OPTION_TRUCK", result.getResponse());
                        }
                    }

                    @Override
                    public void onAfter(BaseResult<TruckResult> result, Exception e) {
                        super.onAfter(result, e);
                        // onAfter runs after both success and failure, so this is the one place
                        // the service stops. stopSelf(startId) does nothing if a newer start has
                        // arrived since.
                        stopSelf(startId);
                    }
                });
        return START_NOT_STICKY;
    }
}
