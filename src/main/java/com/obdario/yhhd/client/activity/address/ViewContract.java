/*
 * Defines the calls RoutePresenter makes on its route screen: showing results and the empty state,
 * the add callback and the current item count.
 */
package com.obdario.yhhd.client.activity.address;

import com.obdario.yhhd.client.bean.RouteInfosResult;
import com.obdario.yhhd.client.common.BaseView;

public interface ViewContract {

    interface RouteView extends BaseView {

        void onRouteAdd();

        int getItemCount();

        void showRouteInfos(RouteInfosResult result);

        void showEmptyView(String msg);
    }
}
