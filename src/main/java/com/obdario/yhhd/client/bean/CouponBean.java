/*
 * Read-only coupon record; status and type are plain ints, and nothing in the class checks them
 * against the codes its comment lists, so callers must handle other values.
 */
package com.obdario.yhhd.client.bean;

/**
 * A coupon of the user. status 1 = usable; type 1 = amount off, 2 = discount.
 */
public class CouponBean {

    private int couponId;
    private int status;
    private int type;
    private String typeStr;
    /**
     * A whole number, while invalidDate is kept as text rather than a parsed date.
     */
    private int discountAmount;
    private int effectiveDays;
    /** Status text, under the server's spelling. */
    private String stausStr;
    private String invalidDate;

    public int getCouponId() {
        return couponId;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public int getEffectiveDays() {
        return effectiveDays;
    }

    public String getStausStr() {
        return stausStr;
    }

    public String getInvalidDate() {
        return invalidDate;
    }
}
