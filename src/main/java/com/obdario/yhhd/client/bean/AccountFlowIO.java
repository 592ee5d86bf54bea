/*
 * Read-only text of one wallet transaction; nothing in the class sets the four fields, so each
 * getter returns null unless they were filled from outside, for example by reflection.
 */
package com.obdario.yhhd.client.bean;

/**
 * One wallet transaction, all fields already formatted for display.
 */
public class AccountFlowIO {

    private String optType;
    private String optResult;
    private String time;
    private String amountStr;

    public String getOptType() {
        return optType;
    }

    public String getOptResult() {
        return optResult;
    }

    public String getTime() {
        return time;
    }

    public String getAmountStr() {
        return amountStr;
    }
}
