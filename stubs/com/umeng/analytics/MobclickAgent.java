// Stand-in for Umeng analytics' MobclickAgent: no analytics are collected, so the session hooks
// have nothing to record.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /**
     * Empty here, while Umeng's onResume starts timing the page session.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
