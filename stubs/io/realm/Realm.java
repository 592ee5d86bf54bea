// Stand-in for Realm (its native code can't load here): one in-memory store for the process, shared
// by every instance. Stored rows are the live (managed) objects; fields are read by reflection.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class Realm {
    private static final String TAG = "Realm";
    /** The rows of each model class. */
    private static final Map<Class<?>, List<Object>> TABLES = new HashMap<>();

    /** While a write transaction is open: the tables, and a copy of every row, as they were at its start. */
    private Map<Class<?>, List<Object>> savedTables;
    private Map<Object, Object> savedRows;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }

    private Realm() {
    }

    /** Works without init: every instance sees the same store. */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /** Nothing to load: the store lives in memory. */
    public static void init(Context context) {
    }

    /** The store is one per process whatever the configuration says. */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * The open transaction belongs to this instance only, so another instance from
     * getDefaultInstance on the same thread still cannot write, unlike Realm, where those calls
     * give one shared instance.
     */
    public void beginTransaction() {
        checkOpen();
        if (savedTables != null) {
            throw new IllegalStateException("A write transaction is already open");
        }
        savedTables = new HashMap<>();
        savedRows = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<Object>> table : TABLES.entrySet()) {
            savedTables.put(table.getKey(), new ArrayList<>(table.getValue()));
            for (Object row : table.getValue()) {
                savedRows.put(row, copy(row, false));
            }
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        savedTables = null;
        savedRows = null;
    }

    /** Undoes the open transaction: rows added or removed, and the stored fields of the rows. */
    public void cancelTransaction() {
        if (savedTables == null) {
            return;
        }
        TABLES.clear();
        TABLES.putAll(savedTables);
        for (Map.Entry<Object, Object> row : savedRows.entrySet()) {
            copyInto(row.getValue(), row.getKey(), false);
        }
        savedTables = null;
        savedRows = null;
    }

    public void deleteAll() {
        checkInTransaction();
        TABLES.clear();
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        TABLES.remove(clazz);
    }

    /** Stores a new object with this primary key; throws if the key is taken. */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        Field key = primaryKey(clazz);
        if (key == null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
        }
        E row = newInstance(clazz);
        try {
            key.set(row, primaryKeyValue);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return store(row, false);
    }

    /** Stores a copy; throws if its primary key is taken. The argument stays unmanaged. */
    public void insert(RealmObject object) {
        copyToRealm(object);
    }

    /** Stores a copy, or writes its fields into the row with the same primary key. */
    public void insertOrUpdate(RealmObject object) {
        checkInTransaction();
        store(copy(object, false), true);
    }

    /** Stores a copy and returns it; throws if its primary key is taken. */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        return store(copy(object, false), false);
    }

    /** Detached copies, linked objects and lists included. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copy(object, true));
        }
        return copies;
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null);
    }

    /**
     * Runs the transaction at once on a Realm of its own. OnSuccess is posted to this thread's
     * looper and skipped if the task is cancelled first. A failing transaction is rolled back and
     * logged.
     */
    public RealmAsyncTask executeTransactionAsync(Transaction transaction, final Transaction.OnSuccess onSuccess) {
        checkOpen();
        final RealmAsyncTask task = new RealmAsyncTask();
        Realm realm = new Realm();
        realm.beginTransaction();
        try {
            transaction.execute(realm);
            realm.commitTransaction();
        } catch (RuntimeException e) {
            realm.cancelTransaction();
            Log.e(TAG, "Transaction rolled back", e);
            return task;
        }
        if (onSuccess != null) {
            new Handler(Looper.myLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!task.isCancelled()) {
                        onSuccess.onSuccess();
                    }
                }
            });
        }
        return task;
    }

    /** Rolls back an open transaction; later use of this instance throws. Other instances go on. */
    public void close() {
        cancelTransaction();
        closed = true;
    }

    static boolean isStored(Object object) {
        List<Object> table = TABLES.get(object.getClass());
        if (table != null) {
            for (Object row : table) {
                if (row == object) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A snapshot of the rows of this class. */
    List<Object> rows(Class<?> clazz) {
        checkOpen();
        List<Object> table = TABLES.get(clazz);
        return table == null ? new ArrayList<>() : new ArrayList<>(table);
    }

    /**
     * A row removed here, or by deleteAll or delete, stays a readable object; Realm instead
     * invalidates deleted objects, and reading their fields then throws.
     */
    void deleteRow(Object object) {
        checkInTransaction();
        List<Object> table = TABLES.get(object.getClass());
        for (int i = 0; table != null && i < table.size(); i++) {
            if (table.get(i) == object) {
                table.remove(i);
                return;
            }
        }
    }

    /** The value of a stored field, by its Java name. */
    static Object fieldValue(Object row, String name) {
        for (Field field : dataFields(row.getClass())) {
            if (field.getName().equals(name)) {
                return get(field, row);
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' not found in " + row.getClass().getSimpleName());
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (savedTables == null) {
            throw new IllegalStateException("Cannot modify the store outside a write transaction");
        }
    }

    /** Adds the row; on a taken primary key, throws, or with update writes the row into the stored one. */
    @SuppressWarnings("unchecked")
    private static <E> E store(E row, boolean update) {
        List<Object> table = TABLES.get(row.getClass());
        if (table == null) {
            table = new ArrayList<>();
            TABLES.put(row.getClass(), table);
        }
        Field key = primaryKey(row.getClass());
        if (key != null) {
            Object value = get(key, row);
            for (Object stored : table) {
                if (value == null ? get(key, stored) == null : value.equals(get(key, stored))) {
                    if (!update) {
                        throw new IllegalArgumentException("Primary key value already exists: " + value);
                    }
                    copyInto(row, stored, false);
                    return (E) stored;
                }
            }
        }
        // Stored rows are plain objects, so setting their fields is never checked against a write
        // transaction; Realm throws IllegalStateException when a managed object is changed outside
        // one.
        table.add(row);
        return row;
    }

    /** Stored fields: declared up the class chain, neither static, synthetic nor @Ignore. */
    private static List<Field> dataFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()
                        && !field.isAnnotationPresent(Ignore.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : dataFields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static Object get(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A copy of the stored fields. Linked objects and lists are copied too, except that, unless
     * detach is set, links to stored rows stay links.
     */
    @SuppressWarnings("unchecked")
    private static <E> E copy(E source, boolean detach) {
        E target = (E) newInstance(source.getClass());
        copyInto(source, target, detach);
        return target;
    }

    private static void copyInto(Object source, Object target, boolean detach) {
        try {
            for (Field field : dataFields(source.getClass())) {
                Object value = copyValue(field.get(source), detach);
                // As in Realm, a copy has a list in every list field, empty when none was set.
                field.set(target, value == null && field.getType() == RealmList.class ? new RealmList<>() : value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object copyValue(Object value, boolean detach) {
        if (value instanceof RealmObject && (detach || !isStored(value))) {
            return copy(value, detach);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(copyValue(element, detach));
            }
            return list;
        }
        return value;
    }
}
