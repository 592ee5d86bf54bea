/*
 * Pairs a user id with the ordered list of stops that makes up one route.
 */
package com.obdario.yhhd.client.request;

import com.obdario.yhhd.client.realm.PlaceInfo;

import java.util.List;

/**
 * Body of a saved-route request.
 */
public class RouteInfoRequest {
    public String userId;
    public List<PlaceInfo> pointList;
}
