// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image, kept as its drawable resource id.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    private int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    /**
     * Releases the image; the descriptor then shows nothing.
     */
    public void recycle() {
        resId = 0;
    }
}
