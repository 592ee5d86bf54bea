/*
 * Serializable bundle of option lists with a lastUpdateTime value. It holds one OrderOption list
 * for extra services and five BaseOption lists for remark, evaluation, cancel, complaint and
 * recharge choices. Every getter returns, and every setter stores, the list reference itself. So
 * edits a caller makes to a returned list change this object, and a list that was never set stays
 * null.
 */
package com.obdario.yhhd.client.bean;

import java.io.Serializable;
import java.util.List;

public class OptionResult implements Serializable {
    /**
     * Stored and returned as given; nothing here compares it or updates it when the lists change.
     */
    private long lastUpdateTime;
    /**
     * Java serialization of this object also serializes every element of these lists, so each
     * element type has to be Serializable.
     */
    private List<OrderOption> consignor_order_service_extra;
    private List<BaseOption> consignor_order_remark_label;
    private List<BaseOption> consignor_order_evaluate_label;
    private List<BaseOption> consignor_order_cancel_reason;
    private List<BaseOption> consignor_order_complain_label;
    private List<BaseOption> consignor_recharge_label;

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public List<OrderOption> getConsignor_order_service_extra() {
        return consignor_order_service_extra;
    }

    public void setConsignor_order_service_extra(List<OrderOption> consignor_order_service_extra) {
        this.consignor_order_service_extra = consignor_order_service_extra;
    }

    public List<BaseOption> getConsignor_order_remark_label() {
        return consignor_order_remark_label;
    }

    public void setConsignor_order_remark_label(List<BaseOption> consignor_order_remark_label) {
        this.consignor_order_remark_label = consignor_order_remark_label;
    }

    public List<BaseOption> getConsignor_order_evaluate_label() {
        return consignor_order_evaluate_label;
    }

    public void setConsignor_order_evaluate_label(List<BaseOption> consignor_order_evaluate_label) {
        this.consignor_order_evaluate_label = consignor_order_evaluate_label;
    }

    public List<BaseOption> getConsignor_order_cancel_reason() {
        return consignor_order_cancel_reason;
    }

    public void setConsignor_order_cancel_reason(List<BaseOption> consignor_order_cancel_reason) {
        this.consignor_order_cancel_reason = consignor_order_cancel_reason;
    }

    public List<BaseOption> getConsignor_order_complain_label() {
        return consignor_order_complain_label;
    }

    public void setConsignor_order_complain_label(List<BaseOption> consignor_order_complain_label) {
        this.consignor_order_complain_label = consignor_order_complain_label;
    }

    public void setConsignor_recharge_label(List<BaseOption> consignor_recharge_label) {
        this.consignor_recharge_label = consignor_recharge_label;
    }

    public List<BaseOption> getConsignor_recharge_label() {
        return consignor_recharge_label;
    }
}
