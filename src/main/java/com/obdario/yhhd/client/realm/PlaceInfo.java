/*
 * Address record persisted through Realm, holding coordinates, province, city and district, a
 * display name, a detail address and contact fields. It can be filled from a Baidu location fix, a
 * Baidu POI search result, explicit values or another PlaceInfo, but the copy paths move only
 * name, detail address, city and coordinates. getAddrText, isLegal and toString all read these
 * same fields. Every constructor sets id to 0, and callers assign the real key through setId.
 */
package com.obdario.yhhd.client.realm;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址信息
 */
public class PlaceInfo extends RealmObject implements Serializable {
    //主键
    @PrimaryKey
    private long id;

    //经纬度
    private double lng;
    private double lat;

    /**
     * Not touched by any constructor, copy method, resetData or toString; it changes only through
     * setPointIndex.
     */
    private int pointIndex;

    //用户id
    private String userId;

    private String name;//名称

    //省市区
    private String province;
    private String city;
    private String district;

    private String detailAddress;//详细地址

    //联系人
    private String contactMan;
    private String contactPhone;
    private String memo;

    public PlaceInfo() {
        id = 0;
    }

    //百度定位信息赋值，名称取第一个POI
    public PlaceInfo(BDLocation location) {
        // Contact fields, memo and userId stay null here.
        id = 0;
        this.province = location.getProvince();
        this.city = location.getCity();
        this.district = location.getDistrict();
        this.detailAddress = location.getAddrStr();
        this.lat = location.getLatitude();
        this.lng = location.getLongitude();
        // Only the first POI supplies the name; if the list is null or empty, name stays null and
        // getAddrText falls back to the address string.
        if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
            Poi poi = location.getPoiList().get(0);
            this.name = poi.getName();
        }
    }

    /**
     * Province and district stay null. poiInfo.location is dereferenced directly, so a result
     * without a location throws NullPointerException.
     */
    public PlaceInfo(PoiInfo poiInfo) {
        id = 0;
        setName(poiInfo.name);
        setDetailAddress(poiInfo.address);
        setLat(poiInfo.location.latitude);
        setCity(poiInfo.city);
        setLng(poiInfo.location.longitude);
    }

    public PlaceInfo(String province, String city, String district, String addrStr, double lat, double lng) {
        // Name is left null, so getAddrText returns addrStr for objects built this way.
        id = 0;
        this.province = province;
        this.city = city;
        this.district = district;
        this.detailAddress = addrStr;
        this.lat = lat;
        this.lng = lng;
    }

    public PlaceInfo(PlaceInfo data) {
        // Makes a new record with id 0 that copies only name, detail address, city and
        // coordinates; province, district, contacts, memo, userId and pointIndex are not carried
        // over.
        id = 0;
        setName(data.getName());
        setDetailAddress(data.getDetailAddress());
        setLat(data.getLat());
        setCity(data.getCity());
        setLng(data.getLng());
    }

    public void setUserId( String userId ){
        this.userId = userId;
    }
    public String getUserId(){
        return userId;
    }

    public void setName( String name ) {
        this.name = name;
    }
    public void setPointIndex(int pointIndex){
        this.pointIndex = pointIndex;
    }
    public int getPointIndex(){
        return this.pointIndex;
    }

    //百度地图信息赋值
    public void fromPoinfo(PoiInfo poiInfo){
        // Overwrites the same five fields as the PoiInfo constructor but keeps id and every other
        // field of this object.
        setName(poiInfo.name);
        setDetailAddress(poiInfo.address);
        setLat(poiInfo.location.latitude);
        setCity(poiInfo.city);
        setLng(poiInfo.location.longitude);
    }

    public void fromPlaceInfo(PlaceInfo data){
        // Works like the copy constructor but writes into this object, so id, province, district,
        // contacts and memo keep their current values.
        setName(data.getName());
        setDetailAddress(data.getDetailAddress());
        setLat(data.getLat());
        setCity(data.getCity());
        setLng(data.getLng());
    }

    public String getName(){
        return name;
    }

    /**
     * 获取地址显示文字
     * @return
     */
    public String getAddrText(){
        // A null or empty name falls back to the detail address; for example, name "" with address
        // "A路1号" returns "A路1号".
        return !TextUtils.isEmpty(getName())?getName():getDetailAddress();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getContactMan() {
        return contactMan;
    }

    public void setContactMan(String contactMan) {
        this.contactMan = contactMan;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    @Override
    public String toString() {
        // Key "address" holds detailAddress; name, userId and pointIndex are left out. Null fields
        // drop out, because org.json's put with a null value removes the key.
        JSONObject object = new JSONObject();
        try {
            object.put("id",getId());
            object.put("province", getProvince());
            object.put("city", getCity());
            object.put("district",getDistrict());
            object.put("memo", getMemo());
            object.put("address", getDetailAddress());
            object.put("lat", getLat());
            object.put("lng", getLng());
            object.put("contactMan", getContactMan());
            object.put("contactPhone", getContactPhone());
        } catch (JSONException e) {
            // A JSONException, such as a NaN coordinate, is only printed, and the JSON built up to
            // that point is still returned.
            e.printStackTrace();
        }
        return object.toString();
    }
    /**
     * 判断信息是否合法，也就是规定最低要有啥信息
     *
     * @return
     */
    public boolean isLegal() {
        // Needs a name or a detail address, and lat and lng each strictly between 0 and 180. For
        // example, lat 39.9 and lng 116.4 with a name passes, while the 0,0 left by resetData and
        // any negative coordinate fail.
        return (!TextUtils.isEmpty(getName()) || !TextUtils.isEmpty(getDetailAddress())) && (getLat() > 0 & getLat() < 180) && getLng() > 0 && getLng() < 180;
    }

    /**
     * 复位地址数据成初始状态(id只是本地数据库的id，不用管)
     */
    public void resetData() {
        // Leaves id, userId, memo and pointIndex unchanged; afterward isLegal returns false,
        // because both coordinates are 0.
        lat = 0;
        lng = 0;
        province = null;
        city = null;
        district = null;
        name = null;
        detailAddress = null;
        contactMan = null;
        contactPhone = null;
    }

    public LatLng getLatLng() {
        return new LatLng(getLat(), getLng());
    }

}
