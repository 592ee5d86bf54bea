/*
 * Declares the Realm accessor pairs for a driver's stored details. Every property has a realmGet$
 * reader and a matching realmSet$ writer, 14 pairs in all, which Realm's proxy implementation uses
 * in place of direct field access.
 */
package io.realm;

public interface DriverInfoRealmProxyInterface {
    public String realmGet$userId();
    public String realmGet$userName();
    public String realmGet$headUrl();
    public String realmGet$realName();
    /**
     * favourableCount is read and written as a String, while finishedCount and compositeScore are
     * int, so a caller doing arithmetic on it must convert it first.
     */
    public String realmGet$favourableCount();
    public String realmGet$examineStatusStr();
    public String realmGet$licenceStatusStr();
    public String realmGet$driverType();
    public String realmGet$plateNumber();
    public String realmGet$truckTypeName();
    public float realmGet$starLevel();
    public int realmGet$compositeScore();
    public int realmGet$finishedCount();
    public long realmGet$createTime();
    public void realmSet$userId(String value);
    public void realmSet$userName(String value);
    public void realmSet$headUrl(String value);
    public void realmSet$realName(String value);
    public void realmSet$favourableCount(String value);
    public void realmSet$examineStatusStr(String value);
    public void realmSet$licenceStatusStr(String value);
    public void realmSet$driverType(String value);
    public void realmSet$plateNumber(String value);
    public void realmSet$truckTypeName(String value);
    public void realmSet$starLevel(float value);
    public void realmSet$compositeScore(int value);
    public void realmSet$finishedCount(int value);
    public void realmSet$createTime(long value);
}
