/*
 * Listens to the layout passes of the activity's content view and compares the window height with
 * the bottom of the visible frame to find how much the keyboard hides. The shown flag turns these
 * repeated checks into one callback per change. destroy must be called when the activity goes
 * away, to remove the layout listener.
 */
package com.obdario.yhhd.client.activity.evaluate;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's layout and reports when the soft keyboard opens or closes. The keyboard
 * counts as open when it covers more than a quarter of the window.
 */
public class KeyboardWatcher {

    private View rootView;
    private OnKeyboardToggleListener listener;
    private boolean shown;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // After destroy, a pass that still arrives does nothing.
            if (rootView == null) {
                return;
            }
            Rect visible = new Rect();
            rootView.getWindowVisibleDisplayFrame(visible);
            int windowHeight = rootView.getRootView().getHeight();
            // Example: window 1920 px and visible bottom 1000 give covered 920, which is more than
            // 480, so onKeyboardShown(920) fires; 480 or less counts as closed.
            int covered = windowHeight - visible.bottom;
            if (covered > windowHeight / 4) {
                // Further layouts while the keyboard stays open report nothing.
                if (!shown) {
                    shown = true;
                    if (listener != null) {
                        listener.onKeyboardShown(covered);
                    }
                }
            } else if (shown) {
                shown = false;
                if (listener != null) {
                    listener.onKeyboardClosed();
                }
            }
        }
    };

    public KeyboardWatcher(Activity activity) {
        rootView = activity.findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setListener(OnKeyboardToggleListener listener) {
        this.listener = listener;
    }

    /**
     * Stops watching and drops the activity's views.
     */
    public void destroy() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            rootView = null;
        }
        listener = null;
    }

    public interface OnKeyboardToggleListener {
        void onKeyboardShown(int keyboardSize);

        void onKeyboardClosed();
    }
}
