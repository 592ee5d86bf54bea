/*
 * Holds a consignor's profile fields, all of which can be left null, including businessId, which
 * is boxed as an Integer.
 */
package com.obdario.yhhd.client.request;

/**
 * Body of a profile update. Only the fields that are set reach the JSON, so one request changes
 * only what it names.
 */
public class ConsignorInfoRequest {
    public String userId;
    public String realName;
    public String trade;
    public String filePath;
    public String headPhoto;
    public String address;
    public Integer businessId;
}
