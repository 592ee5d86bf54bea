/*
 * Holds a truck type list with a lastUpdateTime value, and also builds a fixed default list of
 * four types in code.
 */
package com.obdario.yhhd.client.bean;

import com.obdario.yhhd.client.realm.TruckType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TruckResult implements Serializable {

    private long lastUpdateTime;
    /**
     * Returned and stored by reference, with no copy.
     */
    private List<TruckType> truckTypeList;

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setTruckTypeList(List<TruckType> truckTypeList) {
        this.truckTypeList = truckTypeList;
    }

    public List<TruckType> getTruckTypeList() {
        return truckTypeList;
    }

    /**
     * Builds a new list on each call, so callers may change it freely. It holds types 1 to 4 in
     * that order, each with name, weight, capacity and size as display strings. The order and type
     * codes matter to lookups by position or by type, such as TruckTypeAdapter's index search.
     */
    public static List<TruckType> getTruckTypes() {
        List<TruckType> truckTypes = new ArrayList<>();
        TruckType one = new TruckType();
        one.setType(1);
        one.setName("小面");
        one.setCapacity("2.8立方");
        one.setSize("1.8*1.3*1.2米");
        one.setWeight("0.5吨");
        truckTypes.add(one);
        TruckType two = new TruckType();
        two.setType(2);
        two.setName("中面");
        two.setWeight("1.0吨");
        two.setCapacity("4.5方");
        two.setSize("2.7*1.4*1.2米");
        truckTypes.add(two);
        TruckType thres = new TruckType();
        thres.setType(3);
        thres.setName("小货");
        thres.setWeight("1.0吨");
        thres.setCapacity("6.1方");
        thres.setSize("2.7*1.5*1.5米");
        truckTypes.add(thres);
        TruckType four = new TruckType();
        four.setType(4);
        four.setName("中货");
        four.setWeight("1.5吨");
        four.setCapacity("13.6方");
        four.setSize("4.2*1.8*1.8米");
        truckTypes.add(four);
        return truckTypes;
    }
}
