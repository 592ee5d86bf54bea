/*
 * Serializable holder for a saved route: a numeric id, the owning user id, creation time, a name
 * and an ordered list of PlaceInfo points. Each point can carry its position through
 * PlaceInfo.pointIndex. It does not extend RealmObject. leabel and type carry Realm's @Ignore
 * annotation.
 */
package com.obdario.yhhd.client.realm;

import io.realm.annotations.Ignore;

import java.io.Serializable;
import java.util.List;

public class RouteInfo implements Serializable {

    private int routeId;

    private String userId;

    private long createTime;

    /**
     * setPointList stores the caller's list reference and getPointList returns it, so later
     * changes made through either side show in both.
     */
    private List<PlaceInfo> pointList;

    private String name;

    @Ignore
    private String leabel;

    @Ignore
    private int type;

    public void setRouteId(int routeId ){
        this.routeId = routeId;
    }

    public int getRouteId(){
        return routeId;
    }

    public void setUserId(String userId ){
        this.userId = userId;
    }

    public String getUserId(){
        return this.userId;
    }

    public void setCreateTime(long createTime ){
        this.createTime = createTime;
    }

    public long getCreateTime(){
        return this.createTime;
    }

    public void setPointList(List<PlaceInfo> list ){
        pointList = list;
    }

    public void setName(String name ){
        this.name = name;
    }

    public List<PlaceInfo> getPointList(){
        return this.pointList;
    }

    public String getName(){
        return this.name;
    }

    public void setLeabel(String label){
        this.leabel = label;
    }

    public String getLeabel(){
        return leabel;
    }

    public void setType(int type){
        this.type = type;
    }

    public int getType(){
        return this.type;
    }


}
