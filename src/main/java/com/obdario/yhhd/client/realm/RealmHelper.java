/*
 * Wraps write operations on one Realm instance opened when the helper is built. Each write method
 * begins a transaction, runs a single delete or insert, commits and returns true. On an exception
 * it cancels the transaction and returns false, so callers see only a boolean. A Realm instance is
 * bound to its thread, so the helper must be used on the thread that created it, and close
 * releases the instance.
 */
package com.obdario.yhhd.client.realm;

import io.realm.Realm;
import io.realm.RealmObject;

/**
 * 封装 Realm 数据库操作
 */
public class RealmHelper {
    public static final int DB_CODE = 13;
    public static final String DB_NAME = "1hhd.client.realm";

    private Realm mRealm;

    public RealmHelper() {
        // Opens an instance for the default configuration; this helper holds it until close.
        mRealm = Realm.getDefaultInstance();
    }

    /**
     * Hands out the same instance the helper writes through, so closing it here also ends the
     * helper's use of it.
     */
    public Realm getRealm(){
        return mRealm;
    }

    /**
     * 清空数据库
     *
     * @return
     */
    public boolean clearDatabase() {
        boolean result = false;
        try {
            mRealm.beginTransaction();
            // deleteAll wipes every model class in the schema, not just one table.
            mRealm.deleteAll();
            mRealm.commitTransaction();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            mRealm.cancelTransaction();
        }
        return result;
    }

    public boolean clearUserRealm(String userId) {
        boolean result = false;
        try {
            mRealm.beginTransaction();
            // Deletes only Consignor rows whose userId equals the argument; having no matches
            // still commits and returns true.
            mRealm.where(Consignor.class)
                    .equalTo("userId", userId)
                    .findAll()
                    .deleteAllFromRealm();
            mRealm.commitTransaction();
            result = true;
        } catch (Exception e) {
            mRealm.cancelTransaction();
        }
        return result;
    }

    /**
     * 根据 id 删除数据
     *
     * @param clazz        RealmObject 对象
     * @param idFieldName: 主键
     * @param id           id
     * @return
     */
    public boolean deleteById(
            Class<? extends RealmObject> clazz,
            String idFieldName,
            long id) {
        boolean result = false;
        try {
            mRealm.beginTransaction();
            // deleteFirstFromRealm removes at most one match, and having none is not an error, so
            // the method still returns true. A field name that is wrong or of the wrong type
            // throws, which cancels the transaction and returns false.
            mRealm.where(clazz)
                    .equalTo(idFieldName, id)
                    .findAll()
                    .deleteFirstFromRealm();
            mRealm.commitTransaction();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            mRealm.cancelTransaction();
        }
        return result;
    }
    /**
     * Same as deleteById but matches a String field; any field name can be passed, and every
     * match is removed.
     */
    public boolean deleteByUserId(
            Class<? extends RealmObject> clazz,
            String idFieldName,
            String id) {
        // Unlike deleteById, every match is removed and the value compared is a String.
        boolean result = false;
        try {
            mRealm.beginTransaction();
            mRealm.where(clazz)
                    .equalTo(idFieldName, id)
                    .findAll()
                    .deleteAllFromRealm();
            mRealm.commitTransaction();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            mRealm.cancelTransaction();
        }
        return result;
    }


    /**
     * 删除所有数据
     *
     * @param clazz: RealmObject 对象
     * @return
     */
    public boolean deleteAll(Class<? extends RealmObject> clazz) {
        boolean result = false;
        try {
            mRealm.beginTransaction();
            // Removes every object of the given class only; other classes are untouched.
            mRealm.delete(clazz);
            mRealm.commitTransaction();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            mRealm.cancelTransaction();
        }
        return result;
    }

    /**
     * 有就更新没有就插入
     *
     * @param object 插入的对象（根据主键是否重复判断）
     * @return
     */
    public boolean insertOrUpdate(RealmObject object) {
        boolean result = false;
        // A null object returns false without opening a transaction. An existing row with the same
        // primary key is overwritten, so two PlaceInfo with id 0 end up as one row.
        if (object != null) {
            try {
                mRealm.beginTransaction();
                mRealm.insertOrUpdate(object);
                mRealm.commitTransaction();
                result = true;
            } catch (Exception e) {
                mRealm.cancelTransaction();
            }
        }
        return result;
    }

    /**
     * 插入数据
     *
     * @param object 插入的对象
     * @return
     */
    public boolean insert(RealmObject object) {
        boolean result = false;
        if (object != null) {
            try {
                mRealm.beginTransaction();
                // Realm insert throws on a duplicate primary key; that exception is caught here,
                // so the result is false.
                mRealm.insert(object);
                mRealm.commitTransaction();
                result = true;
            } catch (Exception e) {
                mRealm.cancelTransaction();
            }
        }
        return result;
    }



    /**
     * 关闭数据库
     */
    public void close() {
        // Releases the instance opened in the constructor.
        if (mRealm != null) {
            mRealm.close();
        }
    }





}
