/*
 * Serializable holder of one extra service for an order: its type, name and content text, plus a
 * selection flag that the screen can toggle.
 */
package com.obdario.yhhd.client.bean;

import java.io.Serializable;

/**
 * An extra service that can be added to an order. check is local selection state.
 */
public class OrderOption implements Serializable {

    private String serviceType;
    private String name;
    private String content;
    /**
     * Marked transient, so Java serialization skips the flag and it reads back as false after
     * deserializing.
     */
    private transient boolean check;

    public String getServiceType() {
        return serviceType;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
