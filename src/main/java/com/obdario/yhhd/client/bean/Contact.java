/*
 * Name and mobile number of one contact entry.
 */
package com.obdario.yhhd.client.bean;

public class Contact {
    public String name;
    public String mobileNumber;
}
