// Stand-in for Realm's RealmQuery: conditions on the models' Java field names, checked against the
// in-memory rows; null matches null.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private interface Condition {
        boolean test(Object value);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return equal(field, value);
    }

    public RealmQuery<E> equalTo(String field, long value) {
        return equal(field, value);
    }

    public RealmQuery<E> equalTo(String field, double value) {
        return equal(field, value);
    }

    public RealmQuery<E> in(String field, final Integer[] values) {
        return add(field, new Condition() {
            @Override
            public boolean test(Object value) {
                for (Integer v : values) {
                    if (same(value, v)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public RealmQuery<E> lessThan(String field, final int value) {
        return add(field, new Condition() {
            @Override
            public boolean test(Object v) {
                return v != null && ((Number) v).doubleValue() < value;
            }
        });
    }

    /** The first match, or null. */
    public E findFirst() {
        List<E> rows = find();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The results are a copy taken now, while Realm's results from findAll update as the rows
     * change.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, find());
    }

    public RealmResults<E> findAllSorted(final String field, Sort sort) {
        List<E> rows = find();
        Comparator<E> order = new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E a, E b) {
                Comparable<Object> x = (Comparable<Object>) Realm.fieldValue(a, field);
                Object y = Realm.fieldValue(b, field);
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : -1) : 1;
                }
                return x.compareTo(y);
            }
        };
        Collections.sort(rows, sort == Sort.DESCENDING ? Collections.reverseOrder(order) : order);
        return new RealmResults<>(realm, rows);
    }

    private RealmQuery<E> equal(String field, final Object value) {
        return add(field, new Condition() {
            @Override
            public boolean test(Object v) {
                return same(v, value);
            }
        });
    }

    /**
     * A field name is only looked up when rows are scanned, so a misspelt name throws only if the
     * class has stored rows, whereas Realm rejects it as soon as the condition is added.
     */
    private RealmQuery<E> add(String field, Condition condition) {
        fields.add(field);
        conditions.add(condition);
        return this;
    }

    private static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            }
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a.equals(b);
    }

    @SuppressWarnings("unchecked")
    private List<E> find() {
        List<E> matches = new ArrayList<>();
        rows:
        for (Object row : realm.rows(clazz)) {
            for (int i = 0; i < fields.size(); i++) {
                if (!conditions.get(i).test(Realm.fieldValue(row, fields.get(i)))) {
                    continue rows;
                }
            }
            matches.add((E) row);
        }
        return matches;
    }
}
