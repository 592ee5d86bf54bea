/*
 * Pairs an exchange code with the user who redeems it.
 */
package com.obdario.yhhd.client.request;

/**
 * Body of a coupon exchange; the code field keeps the server's spelling.
 */
public class ExchangeRequest {
    public String exchageCode;
    public String userId;
}
