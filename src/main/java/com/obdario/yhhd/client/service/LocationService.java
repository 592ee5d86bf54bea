/*
 * Wraps one LocationClient. requestLocation queues an optional listener and starts the client. The
 * one registered listener stores the outcome in the application and then drains the queue. Every
 * listener waiting when a result arrives gets that same result and is then dropped, so each
 * request gets at most one callback.
 */
package com.obdario.yhhd.client.service;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.obdario.yhhd.client.HhdApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the device once per request and hands the result to the application, which broadcasts
 * it (a failure is handed over as null).
 */
public class LocationService {

    private final HhdApplication application;
    private final LocationClient locationClient;
    private final List<BDAbstractLocationListener> waiting = new ArrayList<>();

    public LocationService(HhdApplication application) {
        this.application = application;
        locationClient = new LocationClient(application);
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only GPS and network fixes count as located; any other locType stores null in
                // the application.
                boolean located = location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation;
                LocationService.this.application.setNowLocation(located ? location : null);
                // Copies and clears the queue before calling out. A listener that calls
                // requestLocation again is then queued for the next result, not this one, and the
                // loop never iterates a list that is being changed.
                List<BDAbstractLocationListener> listeners = new ArrayList<>(waiting);
                waiting.clear();
                for (BDAbstractLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /**
     * listener, if not null, also receives this request's result, including a failed one.
     */
    public void requestLocation(BDAbstractLocationListener listener) {
        if (listener != null) {
            waiting.add(listener);
        }
        locationClient.start();
    }
}
