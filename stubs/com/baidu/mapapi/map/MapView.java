// Stand-in for the Baidu map SDK's MapView: a plain View (no tiles are drawn) holding the map object
// that keeps the camera, overlays and callbacks.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        // Nothing is drawn, so there are no zoom controls to show or hide.
    }

    public void onResume() {
        // Nothing renders, so there is no rendering to resume.
    }

    public void onPause() {
        // Nothing renders, so there is no rendering to pause.
    }

    /**
     * Drops pending map callbacks, listeners and overlays.
     */
    public void onDestroy() {
        map.destroy();
    }
}
