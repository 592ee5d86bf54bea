/*
 * Generic event message with a class name set at construction, plus loosely typed payload fields
 * what, arg1 to arg3 and obj.
 */
package com.obdario.yhhd.client.bean;

public class MessageEvent {

    public String classname;
    public int what;
    public long arg1;
    public long arg2;
    public Object obj;
    public String arg3;

    public MessageEvent(String classname) {
        this.classname = classname;
    }
}
