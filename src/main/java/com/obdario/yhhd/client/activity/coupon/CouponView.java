/*
 * Callbacks that CouponPresenter uses to drive the coupon screen, implemented by CouponActivity.
 */
package com.obdario.yhhd.client.activity.coupon;

import com.obdario.yhhd.client.bean.CouponBean;
import com.obdario.yhhd.client.common.BaseView;

import java.util.List;

public interface CouponView extends BaseView {

    void onExchangeSuccsee();

    int getItemCount();

    void onShowCoupon(int pageIndex, List<CouponBean> couponBeanList, int total);

    void showLoading(String msg, int prompt);


}
