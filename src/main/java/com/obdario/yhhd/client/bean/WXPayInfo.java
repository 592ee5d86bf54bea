/*
 * Empty type with no members; PayInfo holds one as weixinTransParameters.
 */
package com.obdario.yhhd.client.bean;

public class WXPayInfo {
}
