/*
 * Process-wide application object that sets up the app in its main process and holds the signed-in
 * user's session: token, user id and name, the offset between the local clock and the server
 * clock, and the last location fix. onCreate checks the current process name through getAppName
 * and, only in the main process, publishes the static instance, starts InitService and the
 * location SDK, and asks for a first fix. The token and clock offset are read lazily from
 * EntpCache and written through to it. initLoginfo fills the session after login and clearData
 * empties it, while location results come back through setNowLocation, which broadcasts them
 * locally.
 */
package com.obdario.yhhd.client;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.obdario.yhhd.client.bean.LoginInfo;
import com.obdario.yhhd.client.cache.EntpCache;
import com.obdario.yhhd.client.config.ActivitysManager;
import com.obdario.yhhd.client.realm.PlaceInfo;
import com.obdario.yhhd.client.service.InitService;
import com.obdario.yhhd.client.service.LocationService;

import java.util.Iterator;
import java.util.List;

public class HhdApplication extends Application {

    private LocationService mLocationService;

    private static HhdApplication mApplication;

    private Long serverTimeOffset = null;

    private String token;
    private String currentUserId;
    private String currentUserName;

    private BDLocation nowLocation;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed before onCreate, in every process, so classes in the secondary dex files load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application object is created again in each process of the app, so comparing the
        // process name with the package name keeps the SDK, the services and the static instance
        // to the main process. In any other process getApplication returns null.
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(pid);
        if (processAppName != null && processAppName.equalsIgnoreCase(this.getPackageName())) {
            mApplication = this;
            startService(new Intent(this, InitService.class));
            ActivitysManager.getInstance().init(this);
            SDKInitializer.initialize(getApplicationContext());
            mLocationService = new LocationService(this);
            mLocationService.requestLocation(null);

        }
    }

    /**
     * Finds the running process whose pid matches and returns its name only if the package manager
     * knows that name as an application package. A name made of the package plus a colon suffix
     * fails the lookup, the exception is swallowed, and null is returned.
     */
    private String getAppName(int pId) {
        String processName = null;
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List list = activityManager.getRunningAppProcesses();
        Iterator i = list.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pId) {
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
                // not an application process, keep looking
            }
        }
        return processName;
    }


    public void requestLocation() {
        // Does nothing until onCreate has run in the main process, because the service is only
        // created there.
        if (mLocationService != null)
            mLocationService.requestLocation(null);
    }

    public static HhdApplication getApplication() {
        return mApplication;
    }

    public void setNowLocation(BDLocation nowLocation) {
        // A null fix leaves the previous nowLocation in place and sends only the failure
        // broadcast, which carries no extra.
        if (nowLocation != null) {
            this.nowLocation = nowLocation;
            Intent localIntent = new Intent("IHHD_ACTION_LOCATION");
            localIntent.putExtra("PlaceInfo", new PlaceInfo(nowLocation));
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
        } else {
            Intent localIntent = new Intent("IHHD_ACTION_LOCATION_FAIL");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
        }
    }

    public BDLocation getNowLocation() {
        return nowLocation;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Worked example: if setServerTime ran when the local clock read 1,000,500 and the server sent
     * 1,000,000, the offset is 500, so at local 1,002,500 this returns 1,002,000.
     */
    public Long getServerTime() {
        return System.currentTimeMillis() - getServerTimeNotify();
    }

    public Long getServerTimeNotify() {
        // Loaded once from EntpCache, then kept in memory until setServerTime or clearData
        // replaces it.
        if (serverTimeOffset == null) {
            serverTimeOffset = EntpCache.getInstance().getServerTime();
        }
        return serverTimeOffset;
    }

    public void initLoginfo(LoginInfo loginInfo) {
        currentUserId = loginInfo.getConsignor().getUserId();
        setCurrentUserName(loginInfo.getConsignor().getUserName());
        // The cache is initialised with the new user id before setServerTime writes the offset
        // into it.
        EntpCache.getInstance().initCache(getApplicationContext(), currentUserId);
        setServerTime(loginInfo.getSystemTime());
    }

    public void setServerTime(long serverTime) {
        // Stores local time minus server time, so a positive offset means the device clock runs
        // ahead of the server.
        serverTimeOffset = System.currentTimeMillis() - serverTime;
        EntpCache.getInstance().putServerTime(serverTimeOffset);
    }

    public void setToken(String token) {
        this.token = token;
        EntpCache.getInstance().setToken(token);
    }

    public String getToken() {
        if (token == null) {
            token = EntpCache.getInstance().getToken();
        }
        return token;
    }

    public void clearData() {
        // Nulling the token and the offset makes their getters reload from EntpCache on next use,
        // and the empty user id makes hasLogin return false.
        token = null;
        serverTimeOffset = null;
        currentUserId = "";
        EntpCache.getInstance().clearUserLogout();
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public boolean hasLogin() {
        return !TextUtils.isEmpty(currentUserId);
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }
}
