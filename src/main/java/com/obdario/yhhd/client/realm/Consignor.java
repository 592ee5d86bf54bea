/*
 * Holds a publisher's profile as a Realm object keyed by a long, with server-supplied details plus
 * a token and a local last browsing time. Every public getter and setter calls the matching
 * realmGet$ or realmSet$ method, which this class implements on its own fields; a Realm-generated
 * proxy subclass can override these so a managed object reads and writes the database instead.
 * copyFormSerice refreshes the server fields in place from another Consignor and leaves key, token
 * and lastTime alone.
 */
package com.obdario.yhhd.client.realm;

import io.realm.ConsignorRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

//发布方

public class Consignor extends RealmObject implements ConsignorRealmProxyInterface {
    /**
     * Realm treats key as the primary key, so stored Consignor objects need distinct values; a key
     * that is never set stays 0, and two such objects would share that value.
     */
    @PrimaryKey
    private long key;
    /**
     * businessId is an int while userId is a String; copyFormSerice copies both unchanged.
     */
    private int    businessId;//企业ID
    private String businessName;//合作企业名称
    /**
     * Numeric status, kept next to its display text in consignorStatusStr; the two are set
     * separately and nothing here keeps them in step.
     */
    private int    consignorStatus;//发布方状态
    private String consignorStatusStr;//发布方状态
    /**
     * Raw submission time; createTimeStr holds its text form and is filled separately, with no
     * conversion between them here.
     */
    private long   createTime;//发布方提交申请时间
    private String createTimeStr;//发布方提交申请时间字符串
    private String userId;
    private String headUrl;//    头像地址
    private String address;//    发布方地址
    private String     mobileNumber;//手机号
    private String     realName;//发布方真实名称
    private String     remark;//备注
    private String     trade;//经营类型
    /**
     * Star rating as a float, so a fractional rating such as 4.5 is kept.
     */
    private float      starLevel;//评价星级
    private String     userName;
    /**
     * token is left out of copyFormSerice, so refreshing from a server copy keeps the stored
     * token.
     */
    private String     token;
    //本地扩展字段，标识最后浏览时间
    private long       lastTime;

    /**
     * Calls realm$injectObjectContext only when this instance is a Realm proxy; a Consignor built
     * with new in app code is not a proxy and skips the call.
     */
    public Consignor() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Copies fifteen of the eighteen fields from bean through the setters, so on a managed object
     * each write goes to Realm; key, token and lastTime keep their values, e.g. a stored row with
     * key 7 and a set lastTime still has both after the refresh. bean must not be null, and on a
     * managed object the call needs an open write transaction, as any Realm write does.
     */
    public void copyFormSerice(Consignor bean) {
        setConsignorStatus(bean.getConsignorStatus());
        setUserName(bean.getUserName());
        setBusinessName(bean.getBusinessName());
        setCreateTime(bean.getCreateTime());
        setUserId(bean.getUserId());
        setStarLevel(bean.getStarLevel());
        setAddress(bean.getAddress());
        setBusinessId(bean.getBusinessId());
        setConsignorStatusStr(bean.getConsignorStatusStr());
        setCreateTimeStr(bean.getCreateTimeStr());
        setHeadUrl(bean.getHeadUrl());
        setMobileNumber(bean.getMobileNumber());
        setRealName(bean.getRealName());
        setRemark(bean.getRemark());
        setTrade(bean.getTrade());
    }

    /**
     * Reads the primary key through realmGet$key, so a managed proxy returns the stored value
     * rather than the field.
     */
    public long getKey() {
        return realmGet$key();
    }

    /**
     * Sets the primary key; copyFormSerice never does, so callers choose the key themselves.
     */
    public void setKey(long key) {
        realmSet$key(key);
    }

    public String getAddress() {
        return realmGet$address();
    }

    public void setAddress(String address) {
        realmSet$address(address);
    }

    public int getBusinessId() {
        return realmGet$businessId();
    }

    public void setBusinessId(int businessId) {
        realmSet$businessId(businessId);
    }

    public String getBusinessName() {
        return realmGet$businessName();
    }

    public void setBusinessName(String businessName) {
        realmSet$businessName(businessName);
    }

    public int getConsignorStatus() {
        return realmGet$consignorStatus();
    }

    public void setConsignorStatus(int consignorStatus) {
        realmSet$consignorStatus(consignorStatus);
    }

    public String getConsignorStatusStr() {
        return realmGet$consignorStatusStr();
    }

    public void setConsignorStatusStr(String consignorStatusStr) {
        realmSet$consignorStatusStr(consignorStatusStr);
    }

    public long getCreateTime() {
        return realmGet$createTime();
    }

    public void setCreateTime(long createTime) {
        realmSet$createTime(createTime);
    }

    public String getCreateTimeStr() {
        return realmGet$createTimeStr();
    }

    public void setCreateTimeStr(String createTimeStr) {
        realmSet$createTimeStr(createTimeStr);
    }

    public String getHeadUrl() {
        return realmGet$headUrl();
    }

    public void setHeadUrl(String headUrl) {
        realmSet$headUrl(headUrl);
    }

    public String getMobileNumber() {
        return realmGet$mobileNumber();
    }

    public void setMobileNumber(String mobileNumber) {
        realmSet$mobileNumber(mobileNumber);
    }

    public String getRealName() {
        return realmGet$realName();
    }

    public void setRealName(String realName) {
        realmSet$realName(realName);
    }

    public String getRemark() {
        return realmGet$remark();
    }

    public void setRemark(String remark) {
        realmSet$remark(remark);
    }

    public String getTrade() {
        return realmGet$trade();
    }

    public void setTrade(String trade) {
        realmSet$trade(trade);
    }

    public float getStarLevel() {
        return realmGet$starLevel();
    }

    public void setStarLevel(float starLevel) {
        realmSet$starLevel(starLevel);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String getUserName() {
        return realmGet$userName();
    }

    public void setUserName(String userName) {
        realmSet$userName(userName);
    }

    public String getToken() {
        return realmGet$token();
    }

    public void setToken(String token) {
        realmSet$token(token);
    }

    /**
     * Returns 0 until setLastTime has been called, since a long field starts at zero.
     */
    public long getLastTime() {
        return realmGet$lastTime();
    }

    public void setLastTime(long lastTime) {
        realmSet$lastTime(lastTime);
    }

    /**
     * The realmGet$ and realmSet$ methods below are the only code that touches the fields
     * directly; each returns or assigns one field with no check, so null strings and any numeric
     * value pass through unchanged.
     */
    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public int realmGet$businessId() {
        return businessId;
    }

    @Override
    public String realmGet$businessName() {
        return businessName;
    }

    @Override
    public int realmGet$consignorStatus() {
        return consignorStatus;
    }

    @Override
    public String realmGet$consignorStatusStr() {
        return consignorStatusStr;
    }

    @Override
    public long realmGet$createTime() {
        return createTime;
    }

    @Override
    public String realmGet$createTimeStr() {
        return createTimeStr;
    }

    @Override
    public String realmGet$headUrl() {
        return headUrl;
    }

    @Override
    public long realmGet$key() {
        return key;
    }

    @Override
    public long realmGet$lastTime() {
        return lastTime;
    }

    @Override
    public String realmGet$mobileNumber() {
        return mobileNumber;
    }

    @Override
    public String realmGet$realName() {
        return realName;
    }

    @Override
    public String realmGet$remark() {
        return remark;
    }

    @Override
    public String realmGet$trade() {
        return trade;
    }

    @Override
    public float realmGet$starLevel() {
        return starLevel;
    }

    @Override
    public String realmGet$token() {
        return token;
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
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public void realmSet$businessId(int businessId) {
        this.businessId = businessId;
    }

    @Override
    public void realmSet$businessName(String businessName) {
        this.businessName = businessName;
    }

    @Override
    public void realmSet$consignorStatus(int consignorStatus) {
        this.consignorStatus = consignorStatus;
    }

    @Override
    public void realmSet$consignorStatusStr(String consignorStatusStr) {
        this.consignorStatusStr = consignorStatusStr;
    }

    @Override
    public void realmSet$createTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public void realmSet$createTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    @Override
    public void realmSet$headUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * Assigns the field directly; on an unmanaged object nothing here checks the value against
     * other stored keys.
     */
    @Override
    public void realmSet$key(long key) {
        this.key = key;
    }

    @Override
    public void realmSet$lastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    @Override
    public void realmSet$mobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    @Override
    public void realmSet$realName(String realName) {
        this.realName = realName;
    }

    @Override
    public void realmSet$remark(String remark) {
        this.remark = remark;
    }

    @Override
    public void realmSet$trade(String trade) {
        this.trade = trade;
    }

    /**
     * No range check happens here: setStarLevel(-1f) stores -1.
     */
    @Override
    public void realmSet$starLevel(float starLevel) {
        this.starLevel = starLevel;
    }

    @Override
    public void realmSet$token(String token) {
        this.token = token;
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
