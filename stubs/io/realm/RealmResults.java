// Stand-in for Realm's RealmResults: a snapshot list of query matches that can delete them.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final Realm realm;

    RealmResults(Realm realm, List<E> rows) {
        super(rows);
        this.realm = realm;
    }

    /** Deletes every match from the store; false when there was none. Needs a write transaction. */
    public boolean deleteAllFromRealm() {
        for (E row : this) {
            realm.deleteRow(row);
        }
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }

    /** Deletes only the first match; false when there was none. Needs a write transaction. */
    public boolean deleteFirstFromRealm() {
        if (isEmpty()) {
            return false;
        }
        realm.deleteRow(remove(0));
        return true;
    }
}
