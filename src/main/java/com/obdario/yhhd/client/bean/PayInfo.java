package com.obdario.yhhd.client.bean;

/**
 * A payment type code plus the WXPayInfo transaction parameters.
 */
public class PayInfo {
    public int paymentType;
    public WXPayInfo weixinTransParameters;
}
