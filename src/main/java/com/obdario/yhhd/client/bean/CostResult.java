/*
 * Serializable so an estimate can travel in an Intent or Bundle; this works only because CostUnit,
 * the element type of both lists, is Serializable too.
 */
package com.obdario.yhhd.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A price estimate or an order's price breakdown. Prices are whole yuan.
 */
public class CostResult implements Serializable {

    /**
     * Both prices are whole numbers, so fractions cannot be held.
     */
    private int orderPrice;
    private int discountPrice;
    /** Shown when there is no discount. */
    private String message;
    /** Route length in km. */
    private float estimateDistance;
    /**
     * Either list stays null when not filled; nothing here gives a default.
     */
    private List<CostUnit> costList;
    private List<CostUnit> discountList;

    public int getOrderPrice() {
        return orderPrice;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public String getMessage() {
        return message;
    }

    public float getEstimateDistance() {
        return estimateDistance;
    }

    public List<CostUnit> getCostList() {
        return costList;
    }

    public List<CostUnit> getDiscountList() {
        return discountList;
    }
}
