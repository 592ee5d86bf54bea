/*
 * Starts other screens, each by building one Intent and starting it at once, with no state kept
 * between calls. It covers a plain explicit start and a login-gated start that shows a
 * BaseActivity's login dialog instead. It also opens the in-app web screen with its url and title,
 * the phone dialer, and screens started for a result from either an activity or a fragment.
 */
package com.obdario.yhhd.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.activity.WebViewActivity;
import com.obdario.yhhd.client.common.BaseActivity;

/**
 * 页面跳转
 */
public class Navigator {

    public static void gotoUrl(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /**
     * With needLogin set and nobody logged in, asks to log in instead of opening the screen.
     */
    public static void gotoUrl(BaseActivity<?, ?> activity, Class<?> cls, boolean needLogin) {
        // hasLogin is read from the application object at call time; when needLogin is false the
        // login check is skipped entirely.
        if (needLogin && !HhdApplication.getApplication().hasLogin()) {
            activity.showLoginDialog();
        } else {
            gotoUrl(activity, cls);
        }
    }

    /**
     * Opens the web page in the app, titled with title.
     */
    public static void gotoUrl(Context context, String url, String title) {
        // Url and title travel as extras under WebViewActivity's own key constants, so that screen
        // reads them back by the same names.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        intent.putExtra(WebViewActivity.EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void callPhone(Activity activity, String phone) {
        // ACTION_DIAL needs no call permission; the number is appended as given, so "4001234567"
        // becomes the uri tel:4001234567.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void gotoActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    /**
     * The result comes back to the fragment.
     */
    public static void gotoActivityForResult(Fragment fragment, Class<?> cls, int requestCode) {
        // getActivity supplies the intent's context, so this must be called while the fragment is
        // attached.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), cls), requestCode);
    }

    public static void gotoActivityForResult(Fragment fragment, Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), cls);
        // The bundle's entries are copied into the intent, where the started screen finds them
        // through getIntent().
        intent.putExtras(extras);
        fragment.startActivityForResult(intent, requestCode);
    }
}
