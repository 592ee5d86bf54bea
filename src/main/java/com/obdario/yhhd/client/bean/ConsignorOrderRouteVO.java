/*
 * Order and route data for a consignor's order. The start, end and intermediate points stay as
 * text until they are converted to map coordinates.
 */
package com.obdario.yhhd.client.bean;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class ConsignorOrderRouteVO {
    public String orderNo;
    public int orderStatus;
    public int paymentStatus;
    public int discountAmount;
    public String orderStatusStr;
    public String paymentStatusStr;
    public String startPoint;
    public String endPoint;
    public List<String> pointList;
    public String plateNumber;
    public String driverHeadPhoto;
    public String driverName;
    public String driverPhone;
    public float driverStarLevel;
    public long createTime;
    public String driverLocation;
    public int type;
    public String typeStr;
    public int senderPrice;
    public int pushedCount;
    public String userId;
    public String truckTypeName;
    public String content;

    /**
     * Splits "lat,lng" on the comma into a Baidu LatLng, latitude first, so "31.2,121.5" gives
     * (31.2, 121.5). Null or empty input returns null. Text without a comma, or with a part that
     * is not a number, throws.
     */
    public LatLng getLatLng(String point) {
        LatLng latLng = null;
        if (!TextUtils.isEmpty(point)) {
            String[] strs = point.split(",");
            latLng = new LatLng(Double.parseDouble(strs[0]), Double.parseDouble(strs[1]));
        }
        return latLng;
    }
}
