/*
 * Holds a driver's profile as a Realm object: name, avatar, truck type and plate, verification
 * texts, counts, score, rating and registration time. Like the other Realm classes here, each
 * public getter and setter goes through a realmGet$ or realmSet$ method that uses the plain field,
 * which a Realm proxy subclass can override to reach the database. No field is marked as a primary
 * key and the class has no copy helper, so fields are filled one setter at a time.
 */
package com.obdario.yhhd.client.realm;

import io.realm.DriverInfoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class DriverInfo extends RealmObject implements DriverInfoRealmProxyInterface {

    private String     realName;//        真实姓名
    private String     headUrl;//        头像地址
    private String     driverType;//       认证分类
    private String     truckTypeName;//       车辆类型    数据字典VALUE
    private String     plateNumber;//       车牌号
    private String     examineStatusStr;//       认证状态
    /**
     * Kept as text rather than a number, so a rate such as 95% is stored as whatever string
     * arrives and needs parsing before any arithmetic.
     */
    private String     favourableCount;//       近一个月好评率    多少%
    /**
     * Whole-number counters that stay 0 on a new object until a setter fills them.
     */
    private int        finishedCount;//       完成货单数量
    private int        compositeScore;//       综合评分
    /**
     * Float rating, unlike the int compositeScore above, so a value such as 4.5 is kept exactly.
     */
    private float      starLevel;//       星级
    /**
     * Registration time as a raw long with no formatted string alongside, unlike Consignor's
     * createTimeStr; any display text must be derived from it.
     */
    private long       createTime;//       注册时间
    //车主状态
    private String     licenceStatusStr;
    private String     userName;

    /**
     * Only a Realm proxy instance gets its object context injected; new DriverInfo() in app code
     * skips the call.
     */
    public DriverInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Getters read through realmGet$, so on a managed object the value comes from the proxy's
     * override rather than the field.
     */
    public int getCompositeScore() {
        return realmGet$compositeScore();
    }

    /**
     * Setters write through realmSet$; on a managed object that write goes to Realm and so needs
     * an open write transaction.
     */
    public void setCompositeScore(int compositeScore) {
        realmSet$compositeScore(compositeScore);
    }

    public long getCreateTime() {
        return realmGet$createTime();
    }

    public void setCreateTime(long createTime) {
        realmSet$createTime(createTime);
    }

    public String getDriverType() {
        return realmGet$driverType();
    }

    public void setDriverType(String driverType) {
        realmSet$driverType(driverType);
    }

    public String getExamineStatusStr() {
        return realmGet$examineStatusStr();
    }

    public void setExamineStatusStr(String examineStatusStr) {
        realmSet$examineStatusStr(examineStatusStr);
    }

    /**
     * Returns the rate exactly as stored, including any percent sign; on an unmanaged object it is
     * null until set.
     */
    public String getFavourableCount() {
        return realmGet$favourableCount();
    }

    public void setFavourableCount(String favourableCount) {
        realmSet$favourableCount(favourableCount);
    }

    public int getFinishedCount() {
        return realmGet$finishedCount();
    }

    public void setFinishedCount(int finishedCount) {
        realmSet$finishedCount(finishedCount);
    }

    public String getHeadUrl() {
        return realmGet$headUrl();
    }

    public void setHeadUrl(String headUrl) {
        realmSet$headUrl(headUrl);
    }

    public String getLicenceStatusStr() {
        return realmGet$licenceStatusStr();
    }

    public void setLicenceStatusStr(String licenceStatusStr) {
        realmSet$licenceStatusStr(licenceStatusStr);
    }

    public String getPlateNumber() {
        return realmGet$plateNumber();
    }

    public void setPlateNumber(String plateNumber) {
        realmSet$plateNumber(plateNumber);
    }

    public String getRealName() {
        return realmGet$realName();
    }

    public void setRealName(String realName) {
        realmSet$realName(realName);
    }

    public float getStarLevel() {
        return realmGet$starLevel();
    }

    public void setStarLevel(float starLevel) {
        realmSet$starLevel(starLevel);
    }

    public String getTruckTypeName() {
        return realmGet$truckTypeName();
    }

    public void setTruckTypeName(String truckTypeName) {
        realmSet$truckTypeName(truckTypeName);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    /**
     * Declared after the accessors rather than with the other fields; its position has no effect,
     * and it is reached through realmGet$userId and realmSet$userId like the rest.
     */
    private String userId;

    public String getUserName() {
        return realmGet$userName();
    }

    public void setUserName(String userName) {
        realmSet$userName(userName);
    }

    /**
     * Each realmGet$ here returns its field as is, and each realmSet$ below assigns without
     * checks, so nulls and out-of-range numbers pass through.
     */
    @Override
    public int realmGet$compositeScore() {
        return compositeScore;
    }

    @Override
    public long realmGet$createTime() {
        return createTime;
    }

    @Override
    public String realmGet$driverType() {
        return driverType;
    }

    @Override
    public String realmGet$examineStatusStr() {
        return examineStatusStr;
    }

    @Override
    public String realmGet$favourableCount() {
        return favourableCount;
    }

    @Override
    public int realmGet$finishedCount() {
        return finishedCount;
    }

    @Override
    public String realmGet$headUrl() {
        return headUrl;
    }

    @Override
    public String realmGet$licenceStatusStr() {
        return licenceStatusStr;
    }

    @Override
    public String realmGet$plateNumber() {
        return plateNumber;
    }

    @Override
    public String realmGet$realName() {
        return realName;
    }

    @Override
    public float realmGet$starLevel() {
        return starLevel;
    }

    @Override
    public String realmGet$truckTypeName() {
        return truckTypeName;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public String realmGet$userName() {
        return userName;
    }

    @Override
    public void realmSet$compositeScore(int compositeScore) {
        this.compositeScore = compositeScore;
    }

    @Override
    public void realmSet$createTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public void realmSet$driverType(String driverType) {
        this.driverType = driverType;
    }

    @Override
    public void realmSet$examineStatusStr(String examineStatusStr) {
        this.examineStatusStr = examineStatusStr;
    }

    @Override
    public void realmSet$favourableCount(String favourableCount) {
        this.favourableCount = favourableCount;
    }

    @Override
    public void realmSet$finishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    @Override
    public void realmSet$headUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    @Override
    public void realmSet$licenceStatusStr(String licenceStatusStr) {
        this.licenceStatusStr = licenceStatusStr;
    }

    @Override
    public void realmSet$plateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    @Override
    public void realmSet$realName(String realName) {
        this.realName = realName;
    }

    /**
     * No range check: setStarLevel(7f) stores 7.
     */
    @Override
    public void realmSet$starLevel(float starLevel) {
        this.starLevel = starLevel;
    }

    @Override
    public void realmSet$truckTypeName(String truckTypeName) {
        this.truckTypeName = truckTypeName;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public void realmSet$userName(String userName) {
        this.userName = userName;
    }
}
