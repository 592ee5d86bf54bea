// Stand-in for the Baidu search SDK's DrivingRouteLine: one route from start to terminal.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

/**
 * Has no steps or path points, unlike the SDK's route line, which lists its steps through
 * getAllStep.
 */
public class DrivingRouteLine {

    private final RouteNode starting;
    private final RouteNode terminal;
    private final int distance;
    private final int duration;

    DrivingRouteLine(RouteNode starting, RouteNode terminal, int distance, int duration) {
        this.starting = starting;
        this.terminal = terminal;
        this.distance = distance;
        this.duration = duration;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    /**
     * In metres.
     */
    public int getDistance() {
        return distance;
    }

    /**
     * In seconds.
     */
    public int getDuration() {
        return duration;
    }
}
