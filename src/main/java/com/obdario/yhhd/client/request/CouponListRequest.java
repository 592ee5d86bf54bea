/*
 * Holds the paging and user values of one coupon list query; the constructor stores all four
 * unchanged.
 */
package com.obdario.yhhd.client.request;

/**
 * Body of a coupon page request; pageNum is 1-based.
 */
public class CouponListRequest {
    public String clientType;
    public int pageNum;
    public int pageSize;
    public String userId;

    public CouponListRequest(String clientType, int pageNum, int pageSize, String userId) {
        this.clientType = clientType;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.userId = userId;
    }
}
