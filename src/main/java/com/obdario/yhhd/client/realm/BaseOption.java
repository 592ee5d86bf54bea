/*
 * Stores a key and value string pair as a Realm object. The public getters and setters route
 * through the realmGet$ and realmSet$ methods, so a Realm-generated proxy subclass can replace the
 * plain field access with database reads and writes, while an unmanaged instance simply uses its
 * own fields.
 */
package com.obdario.yhhd.client.realm;

import io.realm.BaseOptionRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class BaseOption extends RealmObject implements BaseOptionRealmProxyInterface {

    //字段的选项
    private String optionKey;

    //字段对应选项的值
    private String optionValue;

    public BaseOption() {
        // Only proxy instances get their object context injected; a plain new BaseOption skips
        // this call.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getOptionKey() {
        return realmGet$optionKey();
    }

    public void setOptionKey(String optionKey) {
        realmSet$optionKey(optionKey);
    }

    public String getOptionValue() {
        return realmGet$optionValue();
    }

    public void setOptionValue(String optionValue) {
        realmSet$optionValue(optionValue);
    }

    @Override
    public String realmGet$optionKey() {
        return optionKey;
    }

    @Override
    public String realmGet$optionValue() {
        return optionValue;
    }

    @Override
    public void realmSet$optionKey(String optionKey) {
        this.optionKey = optionKey;
    }

    @Override
    public void realmSet$optionValue(String optionValue) {
        this.optionValue = optionValue;
    }
}
