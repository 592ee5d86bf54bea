// Stand-in for the Baidu search SDK's RoutePlanSearch (Baidu's servers): a driving route is the
// straight line between its ends, with the haversine distance and a duration at a fixed average
// speed. Results are posted to the main looper.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Collections;

/**
 * Only drivingSearch exists here; the SDK's walking, transit, biking and other route searches are
 * absent, so their listener methods are never called.
 */
public class RoutePlanSearch {

    /**
     * Average driving speed in metres per second (30 km/h, city traffic).
     */
    private static final double AVERAGE_SPEED = 30 / 3.6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * An end without a point gives RESULT_NOT_FOUND.
     */
    public void drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        if (option.from == null || option.from.location == null || option.to == null || option.to.location == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            double metres = DistanceUtil.getDistance(option.from.location, option.to.location);
            // Example: ends 1000 m apart give distance 1000 and duration round(1000 / 8.333) = 120
            // seconds.
            result.routeLines = Collections.singletonList(new DrivingRouteLine(RouteNode.location(option.from.location),
                    RouteNode.location(option.to.location), (int) Math.round(metres), (int) Math.round(metres / AVERAGE_SPEED)));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
    }

    /**
     * Results not yet delivered are dropped.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
