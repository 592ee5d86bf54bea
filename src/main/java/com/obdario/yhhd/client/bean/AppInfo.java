package com.obdario.yhhd.client.bean;

/**
 * An entry of ApplicationInfos.applicationList. Nothing reads or fills one yet.
 */
public class AppInfo {
}
