// Stand-in for the KLog logger shipped with the project's OkGo build: logs through android.util.Log.
package com.lzy.okgo.klog;

import android.util.Log;

public class KLog {
    private static final String TAG = "KLog";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
