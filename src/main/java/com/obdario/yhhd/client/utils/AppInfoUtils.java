/*
 * Both getters read the app's own PackageInfo through one helper, and turn an unreadable package
 * into a default value instead of an exception.
 */
package com.obdario.yhhd.client.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version.
 */
public class AppInfoUtils {

    /**
     * versionName, or "" if the package can't be read.
     */
    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A null versionName is also returned as "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * versionCode, or 0 if the package can't be read.
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
