// Stand-in for Realm's RealmConfiguration. The in-memory store is one per process and has no file,
// schema or migration, so the settings make no difference to it.
package io.realm;

public class RealmConfiguration {

    public static class Builder {

        /**
         * Ignored: all names share one store, unlike Realm, where each name is its own file.
         */
        public Builder name(String name) {
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
