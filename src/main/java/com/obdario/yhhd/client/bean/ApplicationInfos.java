/*
 * Groups a user's identity fields with the list of AppInfo entries reported for them.
 */
package com.obdario.yhhd.client.bean;

import java.util.List;

public class ApplicationInfos {
    public String userId;
    public String userName;
    public String realName;
    public List<AppInfo> applicationList;
}
