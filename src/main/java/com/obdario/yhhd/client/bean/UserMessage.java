/*
 * Holder of one user message: its text content and a ready-made type label string for display.
 */
package com.obdario.yhhd.client.bean;

/**
 * A message sent to the user, as listed on the personal message page.
 */
public class UserMessage {

    private String content;
    private String typeStr;

    public String getContent() {
        return content;
    }

    public String getTypeStr() {
        return typeStr;
    }
}
