/*
 * postDelayed stores the task in mPending and posts a WeakRunnable that points weakly to both this
 * handler and the task. When the WeakRunnable runs, it calls the task only if neither has been
 * collected, and it removes the task from mPending first. mPending is the only strong reference
 * this class keeps, so a task pending here stays reachable while this WeakHandler is.
 */
package com.obdario.yhhd.client.timedown;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Main-looper handler whose queue holds posted Runnables only weakly. This object keeps them, so
 * pending work lives as long as its owner (e.g. a presenter) and never keeps that owner alive.
 */
public class WeakHandler {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Keeps each pending task reachable; a task leaves the set when it runs.
     */
    private final Set<Runnable> mPending = new HashSet<>();

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        mPending.add(runnable);
        return mHandler.postDelayed(new WeakRunnable(this, runnable), delayMillis);
    }

    private static class WeakRunnable implements Runnable {
        private final WeakReference<WeakHandler> mOwner;
        private final WeakReference<Runnable> mTask;

        WeakRunnable(WeakHandler owner, Runnable task) {
            mOwner = new WeakReference<>(owner);
            mTask = new WeakReference<>(task);
        }

        @Override
        public void run() {
            WeakHandler owner = mOwner.get();
            Runnable task = mTask.get();
            if (owner != null && task != null) {
                owner.mPending.remove(task);
                task.run();
            }
        }
    }
}
