/*
 * Declares the view callbacks that presenters drive: the side menu view gets wallet, coupon and
 * consignor data, and the order view gets truck types and a price estimate.
 */
package com.obdario.yhhd.client.fragment;

import com.obdario.yhhd.client.bean.CostResult;
import com.obdario.yhhd.client.common.BaseView;
import com.obdario.yhhd.client.realm.Consignor;
import com.obdario.yhhd.client.realm.TruckType;

import java.util.List;

public interface ViewContract {
    //侧边栏视图
    public interface MenuView extends BaseView {
        //钱包信息
        void onWallet(float money);
        //优惠券
        void onCounpon(int couponNum);
        //托运人信息
        void onConsignor(Consignor consignor);
    }

    //下单视图
    public interface OrderView extends BaseView {
        void showTruckType(List<TruckType> tyeps);
        /**
         * Receives null whenever the estimate request fails or the server reports no success.
         */
        void showPrice(CostResult result);
    }
}
