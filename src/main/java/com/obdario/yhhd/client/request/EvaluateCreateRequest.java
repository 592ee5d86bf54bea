/*
 * Holds one rating of an order. The four private fields are filled through setters, while orderNo
 * is a public field set directly.
 */
package com.obdario.yhhd.client.request;

/**
 * Body of an order evaluation; type 2 = the consignor rates the driver.
 */
public class EvaluateCreateRequest {
    private int type;
    private String content;
    private String evaluatorId;
    /**
     * Stored as a float, so the rating can hold fractional values.
     */
    private float starLevel;
    public String orderNo;

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEvaluatorId(String evaluatorId) {
        this.evaluatorId = evaluatorId;
    }

    public void setStarLevel(float starLevel) {
        this.starLevel = starLevel;
    }
}
