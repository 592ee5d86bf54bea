// Stand-in for the Baidu map SDK's Marker: the overlay made from MarkerOptions.
package com.baidu.mapapi.map;

public final class Marker extends Overlay {

    Marker(MarkerOptions options) {
        super(options);
    }
}
