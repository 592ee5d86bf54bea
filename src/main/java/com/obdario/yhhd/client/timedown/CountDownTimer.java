/*
 * start resets the tick count and records the start time. Each tick then raises the count,
 * computes the time left from it, and either finishes or reports and schedules the next tick. The
 * next tick is set at an absolute time measured from the start, using postAtTime, so a late
 * callback does not push later ticks back. cancel sets a flag and removes the pending tick, and
 * callbacks check the flag, so cancelling from inside onTick stops the chain.
 */
package com.obdario.yhhd.client.timedown;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Countdown on the main thread, like android.os.CountDownTimer, but each tick reports an exact
 * multiple of the interval (millisInFuture - n * interval) and ticks are timed from the start, so
 * none is skipped or drifts. The first tick comes one interval after start().
 */
public abstract class CountDownTimer {

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private long mStartTime;
    private int mTicks;
    private boolean mCancelled;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mCancelled) {
                return;
            }
            mTicks++;
            // With 10000 ms and a 3000 ms interval, ticks report 7000, 4000 and 1000. The fourth
            // gives -2000, so onFinish runs instead.
            long millisLeft = mMillisInFuture - mTicks * mCountdownInterval;
            if (millisLeft <= 0) {
                onFinish();
                return;
            }
            onTick(millisLeft);
            if (!mCancelled) {
                scheduleNext();
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public final CountDownTimer start() {
        // Removing a pending tick lets start restart a timer that is already running.
        mHandler.removeCallbacks(mTick);
        mCancelled = false;
        mTicks = 0;
        mStartTime = SystemClock.uptimeMillis();
        // Zero or negative lengths finish at once, synchronously inside start.
        if (mMillisInFuture <= 0) {
            onFinish();
        } else {
            scheduleNext();
        }
        return this;
    }

    public final void cancel() {
        mCancelled = true;
        mHandler.removeCallbacks(mTick);
    }

    private void scheduleNext() {
        // Capped at mMillisInFuture, so onFinish fires at the end time rather than a full interval
        // later. In the example above, the last callback runs at 10000, not 12000.
        long next = Math.min((mTicks + 1) * mCountdownInterval, mMillisInFuture);
        mHandler.postAtTime(mTick, mStartTime + next);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
