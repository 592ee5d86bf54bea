/*
 * Tracks the application's live activities through lifecycle callbacks. Each activity is added
 * when created and removed when destroyed, so the list keeps creation order. One instance serves
 * the whole app; init must run on the Application before the activities to be tracked are created.
 * hasActivity and finishAll read that list.
 */
package com.obdario.yhhd.client.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities, in the order they were created.
 */
public class ActivitysManager {

    private static final ActivitysManager INSTANCE = new ActivitysManager();

    /**
     * Holds strong references to the activities until onActivityDestroyed removes them.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    private ActivitysManager() {
    }

    public static ActivitysManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts tracking the activities of this application.
     */
    public void init(Application application) {
        // Drops anything tracked before this init.
        mActivities.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }
        });
    }

    /**
     * Whether an activity of this class is open and not finishing.
     */
    public boolean hasActivity(Class<?> cls) {
        for (Activity activity : mActivities) {
            // isInstance also matches subclass instances; activities that are already finishing
            // are ignored.
            if (cls.isInstance(activity) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every open activity, newest first.
     */
    public void finishAll() {
        // Walks by index from the newest activity. finish does not remove an entry at once; the
        // destroy callback removes it later, so the list does not change during this loop.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
