/*
 * Stores a received push message as a Realm row, keeping only the key, message id, user id,
 * message type and read status, while the many public @Ignore fields carry the parsed message
 * payload in memory only. Persisted fields go through realmGet$ and realmSet$ so a managed proxy
 * can redirect them to the database; getLatLng turns a coordinate string from the payload into a
 * Baidu map LatLng.
 */
package com.obdario.yhhd.client.realm;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;

import io.realm.OrderMessageRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

/**
 * 返回的推送数据，将存进数据库
 */
public class OrderMessage extends RealmObject implements OrderMessageRealmProxyInterface {

    /**
     * Primary key of the stored row, held apart from messageId, so a message id alone does not
     * decide row identity.
     */
    @PrimaryKey
    private long key;
    private long messageId;
    /** 用户ID */
    private String userId;
    /** 推送消息类型 */
    private int messageType;
    /** 0 消息未读 1 消息已读*/
    private int status;

    @Ignore
    public static final int ORDER_PUSH = 0;

    @Ignore
    public static final int USER_MESSAGE = 1;

    @Ignore
    public static final int ORDER_MESSAGE = 2;

    @Ignore
    public static final int ACCOUNT_MESSAGE = 3;

    @Ignore
    public static final int SYSTEM_MESSAGE = 4;


    @Ignore
    public String orderNo;
    @Ignore
    public List<String> pointList;
    /** 订单的货物名称*/
    @Ignore
    public String typeStr;

    /** 货主价格*/
    @Ignore
    public int senderPrice;

    /** 货车类型*/
    @Ignore
    public String truckTypeName;

    /**下单时间*/
    @Ignore
    public long createTime;

    /**
     * 订单状态
     */
    @Ignore
    public int orderStatus;
    @Ignore
    public String orderStatusStr;

    @Ignore
    public int paymentStatus;
    @Ignore
    public String paymentStatusStr;
    /**
     * 消息体内容
     */
    @Ignore
    public String content;
    
    @Ignore
    public String driverName;
    @Ignore
    public String driverPhone;
    @Ignore
    public String driverLocation;
    @Ignore
    public String startPoint;
    @Ignore
    public String endPoint;
    @Ignore
    public String plateNumber;
    @Ignore
    public float driverStarLevel;
    @Ignore
    public String driverHeadPhoto;
    @Ignore
    public int discountAmount;
    @Ignore
    public String extraJson;
    @Ignore
    public int pushedCount;

    @Ignore
    public String phoneNumber;

    /**
     * Parses a "latitude,longitude" string by splitting on commas, taking the first part as
     * latitude and the second as longitude; null or empty input returns null.
     */
    public LatLng getLatLng(String point) {
        LatLng latLng = null;
        if (!TextUtils.isEmpty(point)) {
            String[] strs = point.split(",");
            // For "39.9,116.4" this builds LatLng(39.9, 116.4). Input without a comma throws
            // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException,
            // since neither case is caught here.
            latLng = new LatLng(Double.parseDouble(strs[0]), Double.parseDouble(strs[1]));
        }
        return latLng;
    }


    /**
     * Only a Realm-managed subclass instance injects its Realm context; a plain new OrderMessage()
     * skips this.
     */
    public OrderMessage() {
        // 托管代理对象需要注入 Realm 上下文
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getKey() {
        return realmGet$key();
    }

    public void setKey(long key) {
        realmSet$key(key);
    }

    public long getMessageId() {
        return realmGet$messageId();
    }

    public void setMessageId(long messageId) {
        realmSet$messageId(messageId);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public int getMessageType() {
        return realmGet$messageType();
    }

    public void setMessageType(int messageType) {
        realmSet$messageType(messageType);
    }

    /**
     * Expected values are 0 for unread and 1 for read, though any int is accepted and stored as
     * given.
     */
    public void setStatus(int status) {
        realmSet$status(status);
    }

    public int getStatus() {
        return realmGet$status();
    }

    /**
     * Plain field reads implementing the proxy interface; a managed proxy overrides these and the
     * matching realmSet$ methods to reach the database.
     */
    @Override
    public long realmGet$key() {
        return key;
    }

    @Override
    public long realmGet$messageId() {
        return messageId;
    }

    @Override
    public int realmGet$messageType() {
        return messageType;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$key(long key) {
        this.key = key;
    }

    @Override
    public void realmSet$messageId(long messageId) {
        this.messageId = messageId;
    }

    @Override
    public void realmSet$messageType(int messageType) {
        this.messageType = messageType;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

}
