// Stand-in for the Baidu map SDK's Overlay: something added to the map, built from its options.
package com.baidu.mapapi.map;

public class Overlay {

    final OverlayOptions options;
    BaiduMap map;

    Overlay(OverlayOptions options) {
        this.options = options;
    }

    /**
     * Takes the overlay off its map; does nothing if it is no longer on one.
     */
    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map = null;
        }
    }
}
