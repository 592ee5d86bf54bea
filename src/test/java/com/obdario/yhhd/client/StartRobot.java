package com.obdario.yhhd.client;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.obdario.yhhd.client.activity.GuideActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Walks the start screens as a user would: waits out the splash fade, taps through the guide and
 * hands each result back to the screen that asked for it.
 */
public class StartRobot {

    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE};

    private static Activity guideCaller;

    /** Creates, starts and resumes the activity the intent names. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that this one opens once the user has done what it asks, or null. */
    public static Activity next(Activity screen) throws ClassNotFoundException {
        if (screen instanceof GuideActivity) {
            ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < pager.getChildCount(); i++) {
                pager.getChildAt(i).performClick();
            }
            ShadowActivity guide = shadowOf(screen);
            Activity caller = guideCaller;
            shadowOf(caller).receiveResult(screen.getIntent(), guide.getResultCode(), guide.getResultIntent());
            return next(caller);
        }
        ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
        ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
        if (forResult == null) {
            return null;
        }
        Activity next = open(forResult.intent);
        if (next instanceof GuideActivity) {
            guideCaller = screen;
        }
        return next;
    }
}
