// Stand-in for Realm's RealmList: a plain list, so Gson and Java serialization handle it.
package io.realm;

import java.util.ArrayList;

/**
 * Unlike Realm's managed lists, changing a stored row's list needs no write transaction.
 */
public class RealmList<E> extends ArrayList<E> {
}
