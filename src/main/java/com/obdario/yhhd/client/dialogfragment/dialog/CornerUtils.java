/*
 * Builds GradientDrawable backgrounds. One is fully rounded for a dialog; the others are
 * pressed/normal selectors rounded only at the bottom corners, to match a button's place in the
 * row.
 */
package com.obdario.yhhd.client.dialogfragment.dialog;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Rounded backgrounds for dialogs and their bottom buttons.
 */
public class CornerUtils {

    public static Drawable cornerDrawable(int bgColor, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Button background that changes colour while pressed. position 0 rounds the bottom-left
     * corner, 1 the bottom-right, any other value both bottom corners.
     */
    public static Drawable btnSelector(float radius, int normalColor, int pressColor, int position) {
        StateListDrawable selector = new StateListDrawable();
        // The pressed state is added first because StateListDrawable uses the first matching
        // entry, and the empty state set matches every state.
        selector.addState(new int[]{android.R.attr.state_pressed}, bottomCornerDrawable(pressColor, radius, position));
        selector.addState(new int[]{}, bottomCornerDrawable(normalColor, radius, position));
        return selector;
    }

    private static Drawable bottomCornerDrawable(int color, float radius, int position) {
        // Position 0 gives left = radius and right = 0; position 1 gives left = 0 and right =
        // radius; -1 gives both.
        float left = position == 1 ? 0 : radius;
        float right = position == 0 ? 0 : radius;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // top-left, top-right, bottom-right, bottom-left
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, right, right, left, left});
        return drawable;
    }
}
