/*
 * Repeats one tick Runnable on the main looper. Each tick calls a snapshot of the listeners in
 * order and reposts itself interval ms later, unless quit was set. onStart and onDelayStart differ
 * only in the first delay. Both cancel any pending tick first, so calling either again reschedules
 * instead of doubling the ticks.
 */
package com.obdario.yhhd.client.service;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls its listeners on the main thread at a fixed interval until quit.
 */
public class LooperServer {

    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnLooperListener> listeners = new ArrayList<>();
    /**
     * Once true it stays true; schedule and tick both check it.
     */
    private boolean quit;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A listener may quit from inside its callback; no later listener or tick runs then.
            for (OnLooperListener listener : new ArrayList<>(listeners)) {
                if (quit) {
                    return;
                }
                listener.onLooperListener();
            }
            if (!quit) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public LooperServer(long intervalMs) {
        this.interval = intervalMs;
    }

    public void addOnLooperListener(OnLooperListener listener) {
        listeners.add(listener);
    }

    /**
     * First tick as soon as the main thread is free, then every interval.
     */
    public void onStart() {
        schedule(0);
    }

    /**
     * First tick after one interval.
     */
    public void onDelayStart() {
        schedule(interval);
    }

    private void schedule(long delay) {
        if (quit) {
            return;
        }
        // Removing first keeps at most one tick pending.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, delay);
    }

    /**
     * Stops for good; later starts do nothing.
     */
    public void quit() {
        quit = true;
        handler.removeCallbacks(tick);
        listeners.clear();
    }

    public interface OnLooperListener {
        void onLooperListener();
    }
}
