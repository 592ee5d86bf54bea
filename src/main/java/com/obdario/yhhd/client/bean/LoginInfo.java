/*
 * Result of a login, pairing the Consignor record with a head image URL and a system time value.
 * The getters and setters hold references directly, so a caller that changes the returned
 * Consignor changes the one stored here.
 */
package com.obdario.yhhd.client.bean;

import com.obdario.yhhd.client.realm.Consignor;

public class LoginInfo {

    private Consignor consignor;
    private String headUrl;
    private long systemTime;

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public Consignor getConsignor() {
        return consignor;
    }

    public void setConsignor(Consignor consignor) {
        this.consignor = consignor;
    }
}
