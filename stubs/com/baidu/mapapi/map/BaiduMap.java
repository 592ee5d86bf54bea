// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status, overlays and info window, reports
// itself loaded once after creation and reports every camera move to the status listener. All
// callbacks are posted to the main looper.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        /**
         * Reason given to onMapStatusChangeStart for moves made through animateMapStatus.
         */
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    // The SDK's initial camera: central Beijing at zoom 12.
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    final List<Overlay> overlays = new ArrayList<>();
    private InfoWindow infoWindow;
    private boolean loaded;
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerClickListener;

    private final Runnable fireLoaded = new Runnable() {
        @Override
        public void run() {
            loaded = true;
            OnMapLoadedCallback callback = loadedCallback;
            loadedCallback = null;
            if (callback != null) {
                callback.onMapLoaded();
            }
        }
    };

    BaiduMap() {
        handler.post(fireLoaded);
    }

    /**
     * The callback runs once: when the map has loaded, or soon after this call if it already has.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded) {
            handler.post(fireLoaded);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    /**
     * The listener is stored but never called, since nothing is drawn or tapped; the Baidu map
     * calls it when a marker is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * Moves the camera at once; the listener set at the time of the call is told start, change and
     * finish afterwards.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        final MapStatus from = status;
        final MapStatus to = update.apply(from);
        status = to;
        final OnMapStatusChangeListener listener = statusListener;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapStatusChangeStart(from);
                    listener.onMapStatusChangeStart(from, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
                    // The change is reported once with the end status; the Baidu map, animating
                    // over time, reports it repeatedly during the move.
                    listener.onMapStatusChange(to);
                    listener.onMapStatusChangeFinish(to);
                }
            });
        }
    }

    /**
     * Returns a Marker for MarkerOptions, a plain Overlay otherwise.
     */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    /**
     * The window is only stored, never drawn; the Baidu map shows its view above the point.
     */
    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    /**
     * Removes every overlay and the info window.
     */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        infoWindow = null;
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
        loadedCallback = null;
        statusListener = null;
        markerClickListener = null;
        clear();
    }
}
