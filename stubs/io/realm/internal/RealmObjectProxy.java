// Stand-in for Realm's generated-proxy marker; the in-memory store makes no proxies, so no model
// is ever an instance of it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
