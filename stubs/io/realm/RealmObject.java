// Stand-in for Realm's RealmObject, the base of the models. It has no instance fields, so Gson
// sees only the models' own fields.
package io.realm;

public abstract class RealmObject {

    /** True when this very instance is a row of the store. */
    public boolean isManaged() {
        // A deleted row turns unmanaged here; in Realm it stays managed but invalid.
        return Realm.isStored(this);
    }
}
