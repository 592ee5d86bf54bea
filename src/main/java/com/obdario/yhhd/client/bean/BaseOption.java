/*
 * Serializable option item shared by label, star-level, reason and recharge lists. Only amount is
 * set at construction, and isCheck starts false to track selection.
 */
package com.obdario.yhhd.client.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class BaseOption implements Serializable {
    private String label;
    private String starLevel;
    private String reason;
    private boolean isCheck = false;
    private String amount;//充值的

    public BaseOption(String amount) {
        this.amount = amount;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(String starLevel) {
        this.starLevel = starLevel;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }


    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Returns the first non-empty of label and reason, otherwise starLevel as is. With label empty
     * and reason "late", the result is "late". With both empty, the result may be null or empty.
     */
    public String getTextString() {
        return !TextUtils.isEmpty(label) ? label : !TextUtils.isEmpty(reason) ? reason : starLevel;
    }
}
