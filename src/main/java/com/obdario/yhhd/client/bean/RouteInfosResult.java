/*
 * Holds history and common routes and presents them as one list, with history first.
 */
package com.obdario.yhhd.client.bean;

import com.obdario.yhhd.client.realm.RouteInfo;

import java.util.List;

public class RouteInfosResult {
    public List<RouteInfo> historyRouteList;
    public List<RouteInfo> commonRouteList;

    public int getSize() {
        int size = 0;
        if (null != historyRouteList) {
            size += historyRouteList.size();
        }
        if (null != commonRouteList) {
            size += commonRouteList.size();
        }
        return size;
    }

    /**
     * 这里合并最近使用的路线和我的路线
     */
    public RouteInfo getItem(int position) {

        RouteInfo item = null;
        // Positions below the history size index the history list directly. The item is changed in
        // place: it gets a label if it is first, a name from its position, and type 0.
        if (null != historyRouteList && position < historyRouteList.size()) {
            item = historyRouteList.get(position);
            if (position == 0)
                item.setLeabel("最近使用");
            item.setName("路线" + (position + 1));
            item.setType(0);
        } else if (null != commonRouteList && !commonRouteList.isEmpty()) {
            // Common positions are offset by the history size. With 2 history routes, position 3
            // reads common index 1, named 路线2 and typed 1. A position past both lists throws.
            int leng = historyRouteList != null ? historyRouteList.size() : 0;
            item = commonRouteList.get(position - leng);
            if (position == 0 || (position - leng == 0))
                item.setLeabel("我的路线");
            item.setName("路线" + (position - leng + 1));
            item.setType(1);
        }

        return item;
    }

}
