/*
 * Bundles a list of contacts with the user identity fields sent alongside.
 */
package com.obdario.yhhd.client.bean;

import java.util.List;

public class ContactRequest {
    public List<Contact> addressList;
    public String userId;
    public String userName;
    public String realName;
}
