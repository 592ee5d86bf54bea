/*
 * Holds one order as a Realm database row that Gson can also fill from JSON, and derives display
 * text plus cancelled and completed state from the stored fields. Every persisted field is read
 * and written only through its realmGet$ and realmSet$ pair, so when the instance is a
 * Realm-managed proxy, the proxy's overrides of those methods reach the database, while an
 * unmanaged instance just uses its own fields. Fields marked @Ignore bypass that pair and live
 * only on the Java object. isOrderCancel combines the stored status and creation time with the
 * application's current server time.
 */
package com.obdario.yhhd.client.realm;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.bean.OrderLogVO;
import com.obdario.yhhd.client.config.EntpConstant;

import io.realm.OrderInfoRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 订单信息
 */
public class OrderInfo extends RealmObject implements Serializable, OrderInfoRealmProxyInterface {

    /**
     * Realm keys the row on this value, and Gson fills it from the JSON key "orderNo" rather than
     * "orderId", so renaming the JSON side or the field breaks either deserialization or lookup by
     * key.
     */
    @PrimaryKey
    @SerializedName("orderNo")
    private String orderId;
    /** 订单开始点坐标 */
    private String startPoint;
    /** 订单终点坐标 */
    private String endPoint;
    /**
     * getStartAddrText shows this name in preference to startAddress whenever it is non-empty.
     */
    private String startName;
    /** 实际订单价格 */
    private int realPrice;
    /** 发货人价格 */
    private int senderPrice;
    /** 代接货员价格 */
    private int accepterPrice;
    /**
     * 0 不是预约 1是预约
     */
    private int isAppointment;
    /** 取件时间（预约使用） */
    private long appointmentTime;
    private int cityCode;
    /**当前交易状态*/
    private int orderStatus;
    private String orderStatusStr;
    /** 接货员id*/
    private String senderId;
    /**创建时间*/
    private long createTime;
    /**状态*/
    private int paymentStatus;
    /**
     * May arrive null or empty; getPaymentStatusStr then substitutes a default label instead of
     * returning it.
     */
    private String paymentStatusStr;
    private int couponId;
    /**
     * 用车类型枚举
     */
    private int truckType;
    private String truckTypeStr;
    /** 预估距离 */
    private float estimateDistance;
    /** 订单备注 */
    private String remark;
    /** 订单的服务内容 */
    private String serviceContent;
    /** 使用时间 */
    private String useTime;
    /** 订单开始点地址名 */
    private String startAddress;
    /**
     * startLat and startLng are stored apart from the startPoint string, and nothing in this class
     * keeps the two forms in step.
     */
    private double startLat;
    private double startLng;
    /** 订单终点地址名 */
    private String endAddress;
    /**
     * Preferred over endAddress by getEndAddrText when non-empty.
     */
    private String endName;

    /**
     * Persisted list of related PlaceInfo rows, exposed with the PlaceInfo element type by the
     * public accessors but held and overridden as a raw RealmList.
     */
    private RealmList<PlaceInfo> pointList;

    private String linkmanName;
    private String linkmanPhone;

    /** 司机信息 */
    private DriverInfo driverInfo;

    /** 以下为不持久化字段 */

    /** 显示的内容 */
    @Ignore
    private String content;

    /** 消息ID*/
    @Ignore
    private long messageId;

    /**
     * Not persisted: after the order is read back from Realm this list is null until a caller sets
     * it again.
     */
    @Ignore
    private List<OrderLogVO> orderLogList;


    /**
     * A plain new OrderInfo() is not a proxy and skips the injection; only Realm's managed
     * subclass binds itself to its Realm context here.
     */
    public OrderInfo() {
        // 托管代理对象需要注入 Realm 上下文
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setOrderId(String orderId) {
        // Goes through realmSet$ so a managed proxy can intercept the write; on an unmanaged
        // object it only assigns the field.
        realmSet$orderId(orderId);
    }

    public String getOrderId() {
        return realmGet$orderId();
    }

    public long getAppointmentTime() {
        return realmGet$appointmentTime();
    }

    public void setAppointmentTime(long appointmentTime) {
        realmSet$appointmentTime(appointmentTime);
    }

    public int getCityCode() {
        return realmGet$cityCode();
    }

    public void setCityCode(int cityCode) {
        realmSet$cityCode(cityCode);
    }

    public int getCouponId() {
        return realmGet$couponId();
    }

    public void setCouponId(int couponId) {
        realmSet$couponId(couponId);
    }

    public String getLinkmanName() {
        return realmGet$linkmanName();
    }

    public void setLinkmanName(String linkmanName) {
        realmSet$linkmanName(linkmanName);
    }

    public String getLinkmanPhone() {
        return realmGet$linkmanPhone();
    }

    public void setLinkmanPhone(String linkmanPhone) {
        realmSet$linkmanPhone(linkmanPhone);
    }

    public void setPointList(RealmList<PlaceInfo> pointList) {
        realmSet$pointList(pointList);
    }

    public RealmList<PlaceInfo> getPointList() {
        return realmGet$pointList();
    }

    public String getRemark() {
        return realmGet$remark();
    }

    public void setRemark(String remark) {
        realmSet$remark(remark);
    }

    public String getSenderId() {
        return realmGet$senderId();
    }

    public void setSenderId(String senderId) {
        realmSet$senderId(senderId);
    }

    public String getServiceContent() {
        return realmGet$serviceContent();
    }

    public void setServiceContent(String serviceContent) {
        realmSet$serviceContent(serviceContent);
    }

    public int getTruckType() {
        return realmGet$truckType();
    }

    public void setTruckTypeStr(String truckTypeStr) {
        realmSet$truckTypeStr(truckTypeStr);
    }

    public String getTruckTypeStr() {
        return realmGet$truckTypeStr();
    }

    /**
     * Writes only the numeric type; truckTypeStr is not derived from it and must be set separately
     * to stay consistent.
     */
    public void setTruckType(int truckType) {
        realmSet$truckType(truckType);
    }

    public List<OrderLogVO> getOrderLogList() {
        return orderLogList;
    }

    /**
     * Keeps the caller's list reference itself, so later changes the caller makes to that list
     * show through this getter.
     */
    public void setOrderLogList(List<OrderLogVO> orderLogList) {
        this.orderLogList = orderLogList;
    }

    public long getCreateTime() {
        return realmGet$createTime();
    }

    public void setCreateTime(long createTime) {
        realmSet$createTime(createTime);
    }

    /**
     * Holds 0 for an immediate order and 1 for an appointment; isOrderCancel applies its timeout
     * only when this is 0.
     */
    public int getIsAppointment() {
        return realmGet$isAppointment();
    }

    public void setIsAppointment(int isAppointment) {
        realmSet$isAppointment(isAppointment);
    }

    public int getOrderStatus() {
        return realmGet$orderStatus();
    }

    /**
     * Treats an order as cancelled in two cases: its status is numerically below
     * ORDER_STATUS_WAIT_ACCEPT, or it is still waiting for acceptance, is not an appointment, and
     * at least 200 seconds have passed since createTime by the server clock.
     */
    public boolean isOrderCancel() {
        // The && terms bind before ||, so the timeout check applies only to the waiting status.
        // With createTime 1,000,000 and server time 1,200,000, the gap of 200,000 ms meets the
        // limit and this returns true; at 1,199,999 it returns false. Both times must be in
        // milliseconds for the comparison to hold.
        return (realmGet$orderStatus() == EntpConstant.ORDER_STATUS_WAIT_ACCEPT && getIsAppointment() == 0 && HhdApplication.getApplication().getServerTime() - realmGet$createTime() >= TimeUnit.SECONDS.toMillis(200L)) || realmGet$orderStatus() < EntpConstant.ORDER_STATUS_WAIT_ACCEPT;
    }

    /**
     * Completed means either arrived at the end point and already paid, or explicitly finished;
     * arrival with any other payment status does not count.
     */
    public boolean isOrderComplete() {
        return (realmGet$orderStatus() == EntpConstant.ORDER_STATUS_ARRIVE_END_POINT && realmGet$paymentStatus() == EntpConstant.ORDER_PAYMENT_PAYED) || realmGet$orderStatus() == EntpConstant.ORDER_STATUS_FINISH;
    }

    public void setOrderStatus(int orderStatus) {
        realmSet$orderStatus(orderStatus);
    }

    public String getOrderStatusStr() {
        return realmGet$orderStatusStr();
    }

    public void setOrderStatusStr(String orderStatusStr) {
        realmSet$orderStatusStr(orderStatusStr);
    }

    public int getPaymentStatus() {
        return realmGet$paymentStatus();
    }

    public void setPaymentStatus(int paymentStatus) {
        realmSet$paymentStatus(paymentStatus);
    }

    public String getPaymentStatusStr() {
        // TextUtils.isEmpty covers both null and "", so either one yields the default "待支付" label,
        // and the getter never returns null or empty.
        return TextUtils.isEmpty(realmGet$paymentStatusStr()) ? "待支付" : realmGet$paymentStatusStr();
    }

    public void setPaymentStatusStr(String paymentStatusStr) {
        realmSet$paymentStatusStr(paymentStatusStr);
    }

    /**
     * 获取实际订单价格 为分
     */
    public int getRealPrice() {
        return realmGet$realPrice();
    }

    public void setRealPrice(int realPrice) {
        realmSet$realPrice(realPrice);
    }

    /**
     * 获取货主给的订单价格 为分
     */
    public int getSenderPrice() {
        return realmGet$senderPrice();
    }

    public void setSenderPrice(int senderPrice) {
        realmSet$senderPrice(senderPrice);
    }

    public String getUseTime() {
        return realmGet$useTime();
    }

    public void setUseTime(String useTime) {
        realmSet$useTime(useTime);
    }

    public float getEstimateDistance() {
        return realmGet$estimateDistance();
    }

    public void setEstimateDistance(float estimateDistance) {
        realmSet$estimateDistance(estimateDistance);
    }

    public void setAccepterPrice(int accepterPrice) {
        realmSet$accepterPrice(accepterPrice);
    }

    /**
     * 接单员获得的金额 单位分
     */
    public int getAccepterPrice() {
        return realmGet$accepterPrice();
    }

    public String getStartAddress() {
        return realmGet$startAddress();
    }

    public void setStartAddress(String startAddress) {
        realmSet$startAddress(startAddress);
    }

    public String getStartName() {
        return realmGet$startName();
    }

    public void setStartName(String startName) {
        realmSet$startName(startName);
    }

    public String getEndAddress() {
        return realmGet$endAddress();
    }

    public void setEndAddress(String endAddress) {
        realmSet$endAddress(endAddress);
    }

    public String getEndName() {
        return realmGet$endName();
    }

    public void setEndName(String endName) {
        realmSet$endName(endName);
    }

    public void setStartLat(double startLat) {
        realmSet$startLat(startLat);
    }

    public void setStartLng(double startLng) {
        realmSet$startLng(startLng);
    }

    public double getStartLat() {
        return realmGet$startLat();
    }

    public double getStartLng() {
        return realmGet$startLng();
    }

    public String getStartAddrText() {
        // Falls back to startAddress when startName is null or empty; if both are empty, the
        // address value, possibly null, is returned.
        return !TextUtils.isEmpty(getStartName()) ? getStartName() : getStartAddress();
    }

    public String getEndAddrText() {
        // Mirrors getStartAddrText for the end point: endName first, otherwise endAddress as
        // stored.
        return !TextUtils.isEmpty(getEndName()) ? getEndName() : getEndAddress();
    }

    public void setDriverInfo(DriverInfo driverInfo) {
        realmSet$driverInfo(driverInfo);
    }

    public DriverInfo getDriverInfo() {
        return realmGet$driverInfo();
    }

    public String getStartPoint() {
        return realmGet$startPoint();
    }

    public void setStartPoint(String startPoint) {
        realmSet$startPoint(startPoint);
    }

    public String getEndPoint() {
        return realmGet$endPoint();
    }

    public void setEndPoint(String endPoint) {
        realmSet$endPoint(endPoint);
    }

    public void setMessageId(long messageId) {
        // messageId and content are @Ignore fields, so these accessors touch the Java fields
        // directly and their values are not saved with the row.
        this.messageId = messageId;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The realmGet$ methods implement OrderInfoRealmProxyInterface by returning the plain fields;
     * a managed proxy overrides each one to read from the database, which is why the public
     * getters call these instead of reading fields.
     */
    @Override
    public int realmGet$accepterPrice() {
        return accepterPrice;
    }

    @Override
    public long realmGet$appointmentTime() {
        return appointmentTime;
    }

    @Override
    public int realmGet$cityCode() {
        return cityCode;
    }

    @Override
    public int realmGet$couponId() {
        return couponId;
    }

    @Override
    public long realmGet$createTime() {
        return createTime;
    }

    @Override
    public DriverInfo realmGet$driverInfo() {
        return driverInfo;
    }

    @Override
    public String realmGet$endAddress() {
        return endAddress;
    }

    @Override
    public String realmGet$endName() {
        return endName;
    }

    @Override
    public String realmGet$endPoint() {
        return endPoint;
    }

    @Override
    public float realmGet$estimateDistance() {
        return estimateDistance;
    }

    @Override
    public int realmGet$isAppointment() {
        return isAppointment;
    }

    @Override
    public String realmGet$linkmanName() {
        return linkmanName;
    }

    @Override
    public String realmGet$linkmanPhone() {
        return linkmanPhone;
    }

    @Override
    public String realmGet$orderId() {
        return orderId;
    }

    @Override
    public int realmGet$orderStatus() {
        return orderStatus;
    }

    @Override
    public String realmGet$orderStatusStr() {
        return orderStatusStr;
    }

    @Override
    public int realmGet$paymentStatus() {
        return paymentStatus;
    }

    @Override
    public String realmGet$paymentStatusStr() {
        return paymentStatusStr;
    }

    /**
     * Returns the raw RealmList type required by the interface; getPointList hands the same object
     * back typed as RealmList of PlaceInfo through an unchecked conversion.
     */
    @Override
    public RealmList realmGet$pointList() {
        return pointList;
    }

    @Override
    public int realmGet$realPrice() {
        return realPrice;
    }

    @Override
    public String realmGet$remark() {
        return remark;
    }

    @Override
    public String realmGet$senderId() {
        return senderId;
    }

    @Override
    public int realmGet$senderPrice() {
        return senderPrice;
    }

    @Override
    public String realmGet$serviceContent() {
        return serviceContent;
    }

    @Override
    public String realmGet$startAddress() {
        return startAddress;
    }

    @Override
    public double realmGet$startLat() {
        return startLat;
    }

    @Override
    public double realmGet$startLng() {
        return startLng;
    }

    @Override
    public String realmGet$startName() {
        return startName;
    }

    @Override
    public String realmGet$startPoint() {
        return startPoint;
    }

    @Override
    public int realmGet$truckType() {
        return truckType;
    }

    @Override
    public String realmGet$truckTypeStr() {
        return truckTypeStr;
    }

    @Override
    public String realmGet$useTime() {
        return useTime;
    }

    /**
     * The realmSet$ methods are the write half of the interface, plain assignments here that a
     * managed proxy overrides to write the database, so public setters must keep calling these for
     * changes to persist.
     */
    @Override
    public void realmSet$accepterPrice(int accepterPrice) {
        this.accepterPrice = accepterPrice;
    }

    @Override
    public void realmSet$appointmentTime(long appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    @Override
    public void realmSet$cityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    @Override
    public void realmSet$couponId(int couponId) {
        this.couponId = couponId;
    }

    @Override
    public void realmSet$createTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public void realmSet$driverInfo(DriverInfo driverInfo) {
        this.driverInfo = driverInfo;
    }

    @Override
    public void realmSet$endAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    @Override
    public void realmSet$endName(String endName) {
        this.endName = endName;
    }

    @Override
    public void realmSet$endPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    @Override
    public void realmSet$estimateDistance(float estimateDistance) {
        this.estimateDistance = estimateDistance;
    }

    @Override
    public void realmSet$isAppointment(int isAppointment) {
        this.isAppointment = isAppointment;
    }

    @Override
    public void realmSet$linkmanName(String linkmanName) {
        this.linkmanName = linkmanName;
    }

    @Override
    public void realmSet$linkmanPhone(String linkmanPhone) {
        this.linkmanPhone = linkmanPhone;
    }

    /**
     * On an unmanaged object this simply replaces the key that Realm will use when the object is
     * later stored.
     */
    @Override
    public void realmSet$orderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void realmSet$orderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Override
    public void realmSet$orderStatusStr(String orderStatusStr) {
        this.orderStatusStr = orderStatusStr;
    }

    @Override
    public void realmSet$paymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    @Override
    public void realmSet$paymentStatusStr(String paymentStatusStr) {
        this.paymentStatusStr = paymentStatusStr;
    }

    @Override
    public void realmSet$pointList(RealmList pointList) {
        this.pointList = pointList;
    }

    @Override
    public void realmSet$realPrice(int realPrice) {
        this.realPrice = realPrice;
    }

    @Override
    public void realmSet$remark(String remark) {
        this.remark = remark;
    }

    @Override
    public void realmSet$senderId(String senderId) {
        this.senderId = senderId;
    }

    @Override
    public void realmSet$senderPrice(int senderPrice) {
        this.senderPrice = senderPrice;
    }

    @Override
    public void realmSet$serviceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }

    @Override
    public void realmSet$startAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    @Override
    public void realmSet$startLat(double startLat) {
        this.startLat = startLat;
    }

    @Override
    public void realmSet$startLng(double startLng) {
        this.startLng = startLng;
    }

    @Override
    public void realmSet$startName(String startName) {
        this.startName = startName;
    }

    @Override
    public void realmSet$startPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    @Override
    public void realmSet$truckType(int truckType) {
        this.truckType = truckType;
    }

    @Override
    public void realmSet$truckTypeStr(String truckTypeStr) {
        this.truckTypeStr = truckTypeStr;
    }

    @Override
    public void realmSet$useTime(String useTime) {
        this.useTime = useTime;
    }

}
