/*
 * Animates expanding, fading circles around one map point by redrawing all of them on every frame.
 * startRippleMapAnimation records a start time and posts frame. frame computes the elapsed time,
 * calls drawFrame and reposts itself every FRAME_MILLIS until stopRippleMapAnimation removes it.
 * drawFrame discards the previous frame's overlays and adds one circle per ripple that has
 * started. Each ripple is offset in time by durationBetweenTwoRipples and is sized and faded by
 * its progress through rippleDuration. The with... setters only change fields, and those fields
 * are read again on every frame.
 */
package com.obdario.yhhd.client.overlayutil;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Ripples around a point on the map: circles that grow from the point to the given distance while
 * fading out. The ripples start one after another and each repeats until stopped. Frames are
 * redrawn on the main looper.
 */
public class MapRipple {

    /**
     * Delay between frames; 50 ms gives about 20 redraws a second.
     */
    private static final long FRAME_MILLIS = 50;

    private final BaiduMap baiduMap;
    private final LatLng center;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Overlays of the frame now on screen. removeCircles empties it before each redraw, so the map
     * never holds more than numberOfRipples circles from this object at once.
     */
    private final List<Overlay> circles = new ArrayList<>();

    private int numberOfRipples = 1;
    private int fillColor = Color.BLACK;
    private int strokeColor = Color.BLACK;
    private int strokeWidth = 1;
    private double distance = 2000;
    private long durationBetweenTwoRipples = 2000;
    private long rippleDuration = 4000;
    private float transparency = 0.5f;
    private long startTime;

    /**
     * Reposts itself after every draw, so the loop only ends when stopRippleMapAnimation removes
     * it from the handler.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            drawFrame(SystemClock.uptimeMillis() - startTime);
            handler.postDelayed(this, FRAME_MILLIS);
        }
    };

    public MapRipple(BaiduMap baiduMap, LatLng center, Context context) {
        this.baiduMap = baiduMap;
        this.center = center;
    }

    public void withNumberOfRipples(int numberOfRipples) {
        this.numberOfRipples = numberOfRipples;
    }

    public void withFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void withStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void withStrokewidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Radius in metres that a ripple reaches at its end.
     */
    public void withDistance(double distance) {
        this.distance = distance;
    }

    public void withDurationBetweenTwoRipples(long millis) {
        this.durationBetweenTwoRipples = millis;
    }

    public void withRippleDuration(long millis) {
        this.rippleDuration = millis;
    }

    /**
     * 0 draws a new ripple in its full colours, 1 leaves it invisible.
     */
    public void withTransparency(float transparency) {
        this.transparency = transparency;
    }

    public void startRippleMapAnimation() {
        // Clears any running loop and its circles first, so a second start restarts the timing
        // instead of running two loops at once.
        stopRippleMapAnimation();
        startTime = SystemClock.uptimeMillis();
        handler.post(frame);
    }

    /**
     * Stops the animation and removes the circles.
     */
    public void stopRippleMapAnimation() {
        handler.removeCallbacks(frame);
        removeCircles();
    }

    private void drawFrame(long elapsed) {
        removeCircles();
        for (int i = 0; i < numberOfRipples; i++) {
            // Ripple i starts i * durationBetweenTwoRipples after the start. With the defaults, at
            // elapsed 3000 ripple 0 has local 3000, ripple 1 has local 1000, and a third ripple
            // would still be skipped.
            long local = elapsed - i * durationBetweenTwoRipples;
            if (local < 0) {
                continue;
            }
            // The modulo restarts each ripple every rippleDuration, which must be above zero. With
            // 4000, local 5000 gives progress 0.25, so the radius is 500 of the default 2000 m and
            // the opacity is 0.5 * 0.75 = 0.375.
            float progress = (local % rippleDuration) / (float) rippleDuration;
            float opacity = (1 - transparency) * (1 - progress);
            circles.add(baiduMap.addOverlay(new CircleOptions()
                    .center(center)
                    .radius((int) (distance * progress))
                    .fillColor(fade(fillColor, opacity))
                    .stroke(new Stroke(strokeWidth, fade(strokeColor, opacity)))));
        }
    }

    private void removeCircles() {
        for (Overlay circle : circles) {
            circle.remove();
        }
        circles.clear();
    }

    /**
     * Scales only the alpha and keeps the RGB; opacity 0.375 turns alpha 255 into 95.
     */
    private static int fade(int color, float opacity) {
        return Color.argb((int) (Color.alpha(color) * opacity), Color.red(color), Color.green(color), Color.blue(color));
    }
}
