/*
 * Declares the Realm accessor pairs for an order: 32 readers, each matched by a writer of the same
 * type. Besides plain values it holds two links. pointList is a RealmList of PlaceInfo objects,
 * forming a to-many relation, and driverInfo is a single DriverInfo object, forming a to-one
 * relation. An order read from Realm reaches its places and driver through these accessors rather
 * than through separate lookups.
 */
package io.realm;

import com.obdario.yhhd.client.realm.DriverInfo;
import com.obdario.yhhd.client.realm.PlaceInfo;

public interface OrderInfoRealmProxyInterface {
    public String realmGet$orderId();
    public String realmGet$senderId();
    public int realmGet$truckType();
    public String realmGet$truckTypeStr();
    public int realmGet$couponId();
    public int realmGet$cityCode();
    public String realmGet$serviceContent();
    public String realmGet$startAddress();
    public String realmGet$endAddress();
    /**
     * Only the start location has numeric coordinates here. startPoint, and endPoint for the end,
     * are Strings, so the end location has no double lat/lng pair on this interface.
     */
    public double realmGet$startLat();
    public double realmGet$startLng();
    public String realmGet$startPoint();
    public int realmGet$senderPrice();
    /**
     * isAppointment is an int rather than a boolean, and appointmentTime is a separate long; the
     * interface links no meaning to either value.
     */
    public int realmGet$isAppointment();
    public long realmGet$appointmentTime();
    public String realmGet$startName();
    public String realmGet$endName();
    public String realmGet$linkmanName();
    public String realmGet$linkmanPhone();
    public String realmGet$endPoint();
    public float realmGet$estimateDistance();
    public int realmGet$orderStatus();
    public String realmGet$orderStatusStr();
    public String realmGet$useTime();
    public int realmGet$paymentStatus();
    public String realmGet$paymentStatusStr();
    public int realmGet$accepterPrice();
    public long realmGet$createTime();
    public String realmGet$remark();
    public int realmGet$realPrice();
    /**
     * The returned RealmList is Realm's ordered list type, so the points keep the order in which
     * they are stored.
     */
    public RealmList<PlaceInfo> realmGet$pointList();
    public DriverInfo realmGet$driverInfo();
    public void realmSet$orderId(String value);
    public void realmSet$senderId(String value);
    public void realmSet$truckType(int value);
    public void realmSet$truckTypeStr(String value);
    public void realmSet$couponId(int value);
    public void realmSet$cityCode(int value);
    public void realmSet$serviceContent(String value);
    public void realmSet$startAddress(String value);
    public void realmSet$endAddress(String value);
    public void realmSet$startLat(double value);
    public void realmSet$startLng(double value);
    public void realmSet$startPoint(String value);
    public void realmSet$senderPrice(int value);
    public void realmSet$isAppointment(int value);
    public void realmSet$appointmentTime(long value);
    public void realmSet$startName(String value);
    public void realmSet$endName(String value);
    public void realmSet$linkmanName(String value);
    public void realmSet$linkmanPhone(String value);
    public void realmSet$endPoint(String value);
    public void realmSet$estimateDistance(float value);
    public void realmSet$orderStatus(int value);
    public void realmSet$orderStatusStr(String value);
    public void realmSet$useTime(String value);
    public void realmSet$paymentStatus(int value);
    public void realmSet$paymentStatusStr(String value);
    public void realmSet$accepterPrice(int value);
    public void realmSet$createTime(long value);
    public void realmSet$remark(String value);
    public void realmSet$realPrice(int value);
    public void realmSet$pointList(RealmList<PlaceInfo> value);
    public void realmSet$driverInfo(DriverInfo value);
}
