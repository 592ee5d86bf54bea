/*
 * Declares the getters and setters for the optionKey and optionValue fields of a stored option
 * record.
 */
package io.realm;

/**
 * These are the accessors Realm uses for a stored option. Writes on a managed instance need a
 * write transaction.
 */
public interface BaseOptionRealmProxyInterface {
    public String realmGet$optionKey();
    public String realmGet$optionValue();
    public void realmSet$optionKey(String value);
    public void realmSet$optionValue(String value);
}
