/*
 * Keeps small per-user and app-wide values in an ACache through one shared EntpCache instance.
 * Per-user entries (order and bid last-times, coupon count) use the user id as a key prefix, while
 * the token and server time use fixed keys. Every accessor goes through getCache. When initCache
 * was not called or its context was collected, getCache falls back to the application context and
 * to the application's current user id.
 */
package com.obdario.yhhd.client.cache;

import android.content.Context;
import android.text.TextUtils;

import com.obdario.yhhd.client.HhdApplication;

import java.lang.ref.WeakReference;

public class EntpCache {

    /**
     * This key has no userId prefix, so one token is shared by whichever user is signed in.
     */
    private final String KEY_TOKEN = "key_token";

    /**
     * 缓存键名
     */
    private final String ACAHE_BID_LASTIME = "ACAHE_BID_LASTIME";
    private final String ACAHE_ORDER_LASTIME = "ACAHE_ORDER_LASTIME";
    private final String CLIENT_SERVER_TIME = "CLIENT_SERVER_TIME";

    /**
     * context
     */
    private static WeakReference<Context> appContext;
    /**
     * Prefix for the per-user keys; it stays empty or null until initCache or the first getCache
     * call fills it.
     */
    private String userId;

    private EntpCache() {
    }

    public void initCache(Context context,String userId) {
        appContext = new WeakReference<>(context);
        this.userId = userId;
        /*记录当前用户*/
        getCache().put("currentUserId",userId);
     }

    //单例初始化EntpCache
    private static class SingletonHolder {
        /**
         * Created on the first getInstance call; the JVM's class initialization makes this lazy
         * creation thread-safe.
         */
        private static EntpCache instance = new EntpCache();
    }

    //静态工厂方法
    public static EntpCache getInstance() {
        return SingletonHolder.instance;
    }

    //得到缓存
    private ACache getCache() {
        if (appContext == null || appContext.get()==null) {
            appContext = new WeakReference<>(HhdApplication.getApplication());
        }
        // Java evaluates the getCache receiver before the key argument, so in a call like
        // putOrderLastTime the prefix is already filled here; with userId "42" the key becomes
        // "42ACAHE_ORDER_LASTIME".
        if (TextUtils.isEmpty(userId)) userId = HhdApplication.getApplication().getCurrentUserId();
        return ACache.get(appContext.get());
    }

    public void putOrderLastTime(long time) {
        getCache().put(userId + ACAHE_ORDER_LASTIME, time);
    }

    public void putUserCouponNum(int couponNum) {
        getCache().put(userId + "CLIENT_OPTION_COUPON", couponNum);
    }

    public void minusUserCouponNum() {
        // An absent count reads as 0, so decrementing it stores -1.
        int num = getUserCouponNum();
        --num;
        putUserCouponNum(num);
    }

    public int getUserCouponNum() {
        Object couponObj = getCache().getAsObject(userId + "CLIENT_OPTION_COUPON");
        return couponObj!=null?(int) couponObj:0;
    }

    public long getOrderLastTime() {
        long lastime = 0;
        Object LASTIME = getCache().getAsObject(userId + ACAHE_ORDER_LASTIME);
        if (LASTIME != null) {
            lastime = (Long) LASTIME;
        }
        return lastime;
    }


    public void putBidLastTime(long time) {
        getCache().put(userId + ACAHE_BID_LASTIME, time);
    }

    public long getBidLastTime() {
        long lastime = 0;
        Object LASTIME = getCache().getAsObject(userId + ACAHE_BID_LASTIME);
        if (LASTIME != null) {
            lastime = (Long) LASTIME;
        }
        return lastime;
    }

    public void setToken(String token) {
        getCache().put(KEY_TOKEN, token);
    }

    public String getToken() {
        return getCache().getAsString(KEY_TOKEN);
    }

    public void putServerTime(long serverTime){
        getCache().put(CLIENT_SERVER_TIME, serverTime);
    }

    public long getServerTime() {
        // Falls back to the device clock when no server time has been stored.
        return getCache().getAsObject(CLIENT_SERVER_TIME)!=null?(long)getCache().getAsObject(CLIENT_SERVER_TIME):System.currentTimeMillis();
    }

    public void clearUserLogout(){
        // Runs only when a user is set; clearing userId makes the next getCache reload it from the
        // application.
        if (!TextUtils.isEmpty(userId)){
            putUserCouponNum(0);
            getCache().put("currentUserId",0);//清除当前用户ID
            setToken("");
            userId = "";
        }
    }

    public void clearCache() {
        putBidLastTime(0);
        putOrderLastTime(0);
    }
}
