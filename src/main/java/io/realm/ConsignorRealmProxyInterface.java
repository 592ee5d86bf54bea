/*
 * Declares the accessor contract for a consignor record stored through Realm. Each property has a
 * realmGet$ reader and a realmSet$ writer of the same type, and Realm's proxy classes implement
 * them so that reads and writes of the model's fields reach the database. There are 18 such pairs,
 * mostly strings with a few numeric fields.
 */
package io.realm;

public interface ConsignorRealmProxyInterface {
    public long realmGet$lastTime();
    public long realmGet$key();
    public String realmGet$userId();
    public String realmGet$token();
    public String realmGet$userName();
    public String realmGet$mobileNumber();
    public String realmGet$realName();
    public String realmGet$headUrl();
    public int realmGet$businessId();
    public String realmGet$businessName();
    public String realmGet$address();
    /**
     * consignorStatus is an int while consignorStatusStr holds a String, and the same split holds
     * for createTime and createTimeStr; each is declared as its own independent accessor pair.
     */
    public int realmGet$consignorStatus();
    public float realmGet$starLevel();
    public long realmGet$createTime();
    public String realmGet$createTimeStr();
    public String realmGet$consignorStatusStr();
    public String realmGet$remark();
    public String realmGet$trade();
    public void realmSet$lastTime(long value);
    public void realmSet$key(long value);
    public void realmSet$userId(String value);
    public void realmSet$token(String value);
    public void realmSet$userName(String value);
    public void realmSet$mobileNumber(String value);
    public void realmSet$realName(String value);
    public void realmSet$headUrl(String value);
    public void realmSet$businessId(int value);
    public void realmSet$businessName(String value);
    public void realmSet$address(String value);
    public void realmSet$consignorStatus(int value);
    public void realmSet$starLevel(float value);
    public void realmSet$createTime(long value);
    public void realmSet$createTimeStr(String value);
    public void realmSet$consignorStatusStr(String value);
    public void realmSet$remark(String value);
    public void realmSet$trade(String value);
}
