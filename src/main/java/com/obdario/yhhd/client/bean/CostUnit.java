/*
 * Serializable because CostResult holds lists of it; without it, serializing a CostResult would
 * fail. All four fields are text, value included.
 */
package com.obdario.yhhd.client.bean;

import java.io.Serializable;

/**
 * One line of a price breakdown. "###" in the name marks a line break; an empty prompt has no tip.
 */
public class CostUnit implements Serializable {

    private String name;
    private String value;
    private String unit;
    private String prompt;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public String getPrompt() {
        return prompt;
    }
}
