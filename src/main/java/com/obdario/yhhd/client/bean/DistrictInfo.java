/*
 * Data holder for a district: its name, its integer code and the name of the area containing it,
 * read through getters only.
 */
package com.obdario.yhhd.client.bean;

/**
 * A business district and the area it belongs to.
 */
public class DistrictInfo {

    private String areaName;
    private String districtName;
    private int districtCode;

    public String getAreaName() {
        return areaName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public int getDistrictCode() {
        return districtCode;
    }
}
