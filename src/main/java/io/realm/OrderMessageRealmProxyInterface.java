/*
 * Declares five Realm accessor pairs for an order message record: key and messageId as long,
 * userId as String, and messageType and status as int.
 */
package io.realm;

public interface OrderMessageRealmProxyInterface {
    public long realmGet$key();
    public long realmGet$messageId();
    public String realmGet$userId();
    public int realmGet$messageType();
    public int realmGet$status();
    public void realmSet$key(long value);
    public void realmSet$messageId(long value);
    public void realmSet$userId(String value);
    public void realmSet$messageType(int value);
    public void realmSet$status(int value);
}
