/*
 * Describes one share action: who shares, from which client type, which order and what kind of
 * share.
 */
package com.obdario.yhhd.client.request;

/**
 * Body of the share requests; relationParameter is the order number.
 */
public class ShareInput {
    public String userId;
    public int clientType;
    public String relationParameter;
    public int shareType;
}
