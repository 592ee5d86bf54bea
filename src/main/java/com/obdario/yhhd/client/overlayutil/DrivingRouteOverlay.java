/*
 * Puts one driving route on a Baidu map and takes it off again. setData stores the route. addToMap
 * draws a straight line from the route's start to its terminal, adds one marker at each end, and
 * keeps every overlay it adds so that removeFromMap and onMarkerClick can refer back to them.
 */
package com.obdario.yhhd.client.overlayutil;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Draws a driving route on a map: the route line plus a start and a terminal marker, whose icons
 * the subclass supplies.
 */
public abstract class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap baiduMap;
    private final List<Overlay> overlayList = new ArrayList<>();
    private DrivingRouteLine routeLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    public abstract BitmapDescriptor getStartMarker();

    public abstract BitmapDescriptor getTerminalMarker();

    /**
     * Adds the route set by setData; does nothing without one.
     */
    public void addToMap() {
        // Each call appends new overlays to the list, and removeFromMap removes them all.
        if (routeLine == null) {
            return;
        }
        LatLng start = routeLine.getStarting().getLocation();
        LatLng end = routeLine.getTerminal().getLocation();
        // Only the two end points are joined, not the route's steps; the line is 10 wide and drawn
        // at alpha 178 of 255.
        overlayList.add(baiduMap.addOverlay(new PolylineOptions().points(Arrays.asList(start, end))
                .width(10).color(Color.argb(178, 0, 78, 255))));
        // The icons are requested from the subclass on each call.
        overlayList.add(baiduMap.addOverlay(new MarkerOptions().position(start).icon(getStartMarker()).zIndex(10)));
        overlayList.add(baiduMap.addOverlay(new MarkerOptions().position(end).icon(getTerminalMarker()).zIndex(10)));
    }

    /**
     * Takes off the map what addToMap added.
     */
    public void removeFromMap() {
        for (Overlay overlay : overlayList) {
            overlay.remove();
        }
        overlayList.clear();
    }

    /**
     * Consumes clicks on this route's own markers.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns true only for markers this overlay added, which consumes the click; any other
        // marker is left unconsumed. This takes effect only when the overlay is registered as the
        // map's marker click listener.
        return overlayList.contains(marker);
    }
}
