/*
 * Read-only pair of names; both getters return null unless the fields were filled from outside.
 */
package com.obdario.yhhd.client.bean;

/**
 * A city served, with its province.
 */
public class CityInfoBean {

    private String provinceName;
    private String cityName;

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }
}
