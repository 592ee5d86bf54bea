/*
 * Declares the Realm accessor pairs for one place: 13 readers, each matched by a writer of the
 * same type. They cover contact details, an address split into province, city, district and
 * detailed text, and a coordinate.
 */
package io.realm;

public interface PlaceInfoRealmProxyInterface {
    public long realmGet$id();
    public int realmGet$pointIndex();
    public String realmGet$name();
    public String realmGet$contactMan();
    public String realmGet$contactPhone();
    public String realmGet$province();
    public String realmGet$city();
    public String realmGet$district();
    public String realmGet$detailAddress();
    /**
     * lat and lng are separate doubles, so a caller must read or set both to use a full
     * coordinate.
     */
    public double realmGet$lat();
    public double realmGet$lng();
    public String realmGet$userId();
    public String realmGet$memo();
    public void realmSet$id(long value);
    public void realmSet$pointIndex(int value);
    public void realmSet$name(String value);
    public void realmSet$contactMan(String value);
    public void realmSet$contactPhone(String value);
    public void realmSet$province(String value);
    public void realmSet$city(String value);
    public void realmSet$district(String value);
    public void realmSet$detailAddress(String value);
    public void realmSet$lat(double value);
    public void realmSet$lng(double value);
    public void realmSet$userId(String value);
    public void realmSet$memo(String value);
}
