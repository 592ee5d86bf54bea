/*
 * Groups the view callbacks that order screens implement and their presenters invoke, each
 * extending BaseView. In this code RemarkActivity implements RemarkView and RemarkPresenter calls
 * it.
 */
package com.obdario.yhhd.client.activity.order;

import com.obdario.yhhd.client.bean.BaseOption;
import com.obdario.yhhd.client.bean.CostResult;
import com.obdario.yhhd.client.bean.OrderOption;
import com.obdario.yhhd.client.common.BaseView;
import com.obdario.yhhd.client.realm.Consignor;
import com.obdario.yhhd.client.realm.DriverInfo;
import com.obdario.yhhd.client.realm.OrderInfo;
import com.obdario.yhhd.client.realm.OrderMessage;

import java.util.List;

public interface ViewContract {

    interface OrderView extends BaseView{
        void onOrderPrice(CostResult price);
        void onConsignorInfo(Consignor consignor);
        void createOrder(String orderId);
        void onOrderOption(List<OrderOption> orderOptionList);
    }

    interface OrderCallView extends BaseView{
        void onDiverInfo(DriverInfo driverInfo, int count);
        void onOrderStatusChange(int status, int paymentStatus);
        void onOrderCancel(String msg);
        void onOrderPayed();
        void cancelOrder(String orderId);
        void onOrderInfo(OrderInfo orderInfo,boolean isNetwork);
        void showCheckPwd();
        void showSetPwdHint();
        void onOrderRouteVO(OrderMessage orderMessage);
    }

    interface OrderInfoView extends BaseView{
        void onOrderInfo(OrderInfo orderInfo);
    }

    interface OrderListView extends BaseView{
        /**
         * Receives the orders along with index and total.
         */
        void showOrders(List<OrderInfo> orderList, int index, int total);
        int getItemCount();
        void showEmptyView(String text, boolean enable);
    }

    interface RemarkView extends BaseView{
        /**
         * Types 0, 1 and 2 carry remark labels, cancel reasons and complaint labels, and remark is
         * the text the screen was opened with.
         */
        void onBaseOption(List<BaseOption> baseOptions, int type, String remark);
    }
}
