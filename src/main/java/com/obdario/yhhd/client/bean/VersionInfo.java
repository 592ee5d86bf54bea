/*
 * Version-check data with int flags and strings: a Serializable form of the fields AppVersionInfo
 * carries.
 */
package com.obdario.yhhd.client.bean;

import java.io.Serializable;

public class VersionInfo implements Serializable {

    public int hasNewVersion;
    public int forceUpdate;
    public String versionUrl;
    public String showVersion;
    public String remark;
}
