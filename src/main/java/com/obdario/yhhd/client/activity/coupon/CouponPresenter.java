/*
 * Loads the user's coupons page by page and redeems exchange codes over HTTP, reporting back
 * through CouponView. pageIndex is the only state kept between calls. queryAllCoupons resets it on
 * a pull and sends it one-based; handleResult moves it on after a full page, or rebuilds it from
 * the view's row count after a failure. Both requests carry the user id in a JSON body and the
 * token in the URL, and are tagged with the presenter so detach can cancel them.
 */
package com.obdario.yhhd.client.activity.coupon;

import android.content.Context;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.bean.CouponBean;
import com.obdario.yhhd.client.bean.MessageEvent;
import com.obdario.yhhd.client.bean.PageList;
import com.obdario.yhhd.client.cache.EntpCache;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.loadingview.PromptView;
import com.obdario.yhhd.client.okgocallback.JsonCallback;
import com.obdario.yhhd.client.request.CouponListRequest;
import com.obdario.yhhd.client.request.ExchangeRequest;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class CouponPresenter extends BasePresenter<CouponView> {
    /**
     * Page size to ask for, and also the size a page must reach before pageIndex moves on.
     */
    public final int PAGELENGHT = 5;//当前列表默认的长度
    /**
     * Zero-based index of the next page to ask for; the request sends it plus one.
     */
    private int pageIndex = 0;


    public CouponPresenter(Context context, CouponView couponView) {
        super(context, couponView);
    }

    /**
     * 获取全部优惠券
     */

    public void queryAllCoupons(boolean isPull) { //isPull 为 true 时从第一页重新查询

        if (isPull) {
            pageIndex = 0;
        }


        Gson gson = new Gson();
        // Asks for page pageIndex+1 with 5 rows per page, so pageIndex 0 requests page 1.
        CouponListRequest request = new CouponListRequest("2",
                pageIndex + 1, PAGELENGHT, HhdApplication.getApplication().getCurrentUserId());

        OkGo.<BaseResult<PageList<CouponBean>>>post(NetApi.COUPON_LIST + "/?token=" + HhdApplication.getApplication().getToken())
                .upJson(gson.toJson(request))
                .tag(this)
                .execute(new JsonCallback<BaseResult<PageList<CouponBean>>>(){

                    @Override
                    public void onBefore(BaseRequest request) {
                        getView().showLoading("正在获取...");
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(BaseResult<PageList<CouponBean>> result, Call call, Response response) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        handleResult(null);
                    }
                });
    }

    private void handleResult(BaseResult<PageList<CouponBean>> result) {
        if (result ==null || !result.isSuccess() || result.getResponse() == null) {
            // A failed or empty reply resumes from the rows already shown: 10 rows gives pageIndex
            // 2 and 7 rows gives 1. With 0 rows the view treats it as a first page and shows the
            // empty view.
            pageIndex = getView().getItemCount() / PAGELENGHT;
            getView().onShowCoupon(pageIndex, null, 0);
        } else {

            if (result.getResponse().getPageSize() > 0) {
                if (result.getResponse().getTotal() > 0) {
                    // A positive total is cached and posted on EventBus as a "Coupon" event
                    // carrying the total in arg1.
                    EntpCache.getInstance().putUserCouponNum(result.getResponse().getTotal());
                    MessageEvent msg = new MessageEvent("Coupon");
                    msg.arg1 = result.getResponse().getTotal();
                    EventBus.getDefault().post(msg);
                }
                // The view gets the index of the page just loaded, before it is advanced.
                getView().onShowCoupon(pageIndex, result.getResponse().getTarget(), result.getResponse().getTotal());
                // Only a page of at least 5 rows advances the index; a shorter one leaves it, so
                // the next load-more asks for the same page again.
                if (result.getResponse().getPageSize() >= PAGELENGHT) {
                    pageIndex++;
                }
            } else {

                getView().onShowCoupon(pageIndex, null, 0);
            }
        }
    }

    public void exchangeCoupon(String code) {
        ExchangeRequest request = new ExchangeRequest();
        request.exchageCode = code;
        request.userId = HhdApplication.getApplication().getCurrentUserId();
        Gson gson = new Gson();
        OkGo.<BaseResult>post(NetApi.COUPON_EXCAHNEG  + "/?token=" + HhdApplication.getApplication().getToken())
                .upJson(gson.toJson(request))
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        getView().showLoading("正在兑换...", 0);
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        handleExchangeResult(result);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        getView().dismissLoading(getContext().getString(R.string.network_err),
                                PromptView.PROMPT_ERROR);
                    }
                });
    }

    private void handleExchangeResult(BaseResult result) {
        // On success, the prompt is shown first, then onExchangeSuccsee clears the list and
        // reloads it.
        if (result.isSuccess()) {
            getView().dismissLoading("兑换优惠券成功!", PromptView.PROMPT_SUCCESS);
            getView().onExchangeSuccsee();
        } else {
            getView().dismissLoading("兑换优惠券失败!", PromptView.PROMPT_ERROR);

        }
    }

    @Override
    public void detach() {
        // Cancels every pending request tagged with this presenter before the base class detaches
        // the view.
        OkGo.getInstance().cancelTag(this);

        super.detach();
    }
}
