/*
 * Evaluation state of an order, with display texts, a star level and integer flags for coupon and
 * sharing status.
 */
package com.obdario.yhhd.client.bean;

public class EvaluateStatus {
    public int status;
    public String content;
    public String buttonName;
    public int receiveCouponStatus;
    public String statusInfo;
    public String statusDesc;
    public String prompt;
    public float starLevel;
    public int isCanShare;
}
