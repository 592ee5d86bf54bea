/*
 * Collects the choices for one order: stops, truck, time, coupon and contact. It is Serializable,
 * so every field type it holds must also be serializable for it to be written out.
 */
package com.obdario.yhhd.client.request;

import com.obdario.yhhd.client.bean.CostResult;
import com.obdario.yhhd.client.realm.PlaceInfo;

import java.io.Serializable;
import java.util.List;

/**
 * An order being prepared: sent for a price estimate and, with the contact fields, to create it.
 * appointmentTime 0 means now.
 */
public class OrderInfoRequest implements Serializable {
    /**
     * Null until an estimate has arrived; getEstimateDistance and toString both handle that case.
     */
    public CostResult costResult;
    public int couponId;
    public List<PlaceInfo> pointList;
    public long appointmentTime;
    public int truckType;
    public String serviceContent;
    public String linkmanName;
    public String linkmanPhone;
    public String remark;
    public String senderId;
    public int cityCode;

    /**
     * The route length in km of the last estimate, 0 before one.
     */
    public float getEstimateDistance() {
        // Falls back to 0 when there is no estimate, so callers need no null check.
        return costResult == null ? 0 : costResult.getEstimateDistance();
    }

    @Override
    public String toString() {
        // Logs only the number of stops, not the stops themselves, and priced only says whether an
        // estimate exists.
        return "OrderInfoRequest{points=" + (pointList == null ? 0 : pointList.size())
                + ", truckType=" + truckType + ", appointmentTime=" + appointmentTime
                + ", couponId=" + couponId + ", serviceContent=" + serviceContent
                + ", linkman=" + linkmanName + "/" + linkmanPhone + ", remark=" + remark
                + ", priced=" + (costResult != null) + "}";
    }
}
