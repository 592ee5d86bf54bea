/*
 * Loads one order's detail for OrderInfoActivity and posts route-add requests. initOrderInfo first
 * shows any copy of the order found in the local Realm cache, then fetches the detail from the
 * server and passes a successful result to the view. Both requests are tagged with this presenter
 * so detach can cancel them before closing the Realm.
 */
package com.obdario.yhhd.client.activity.order;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.loadingview.PromptView;
import com.obdario.yhhd.client.okgocallback.JsonCallback;
import com.obdario.yhhd.client.realm.OrderInfo;
import com.obdario.yhhd.client.realm.RealmHelper;

import okhttp3.Call;
import okhttp3.Response;

public class OrderInfoPresenter extends BasePresenter<ViewContract.OrderInfoView> {
    /**
     * Owns the Realm used for the cache lookup; closed in detach.
     */
    private RealmHelper realmHelper = new RealmHelper();
    /**
     * Managed Realm object from the cache lookup, valid only while realmHelper's Realm stays open.
     */
    private OrderInfo orderInfo;

    public OrderInfoPresenter(Context context, ViewContract.OrderInfoView orderInfoView) {
        super(context, orderInfoView);
    }

    /**
     * When the cache has no matching order nothing is shown until the network answers.
     */
    public void initOrderInfo(final String orderId) {
        orderInfo = realmHelper.getRealm().where(OrderInfo.class).equalTo("orderId", orderId).findFirst();
        if (orderInfo != null) {
            getView().onOrderInfo(orderInfo);
        }
        // The order id goes both into the URL path and into the "orderNo" parameter.
        GetRequest request = OkGo.get(NetApi.ORDER_DETAIL + orderId);
        // The tag lets detach cancel this request through OkGo.
        request.tag(this);
        request.params("orderNo", orderId);
        request.params("clientType", EntpConstant.CLIENT_TYPE_HOSTER);
        request.params("userId", HhdApplication.getApplication().getCurrentUserId());
        request.params("token", HhdApplication.getApplication().getToken());
        request.execute(new JsonCallback<BaseResult<OrderInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                getView().showLoading("正在查询");
            }

            @Override
            public void onSuccess(BaseResult<OrderInfo> result, Call call, Response response) {
                hanldeResult(result);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showToast(R.string.network_err);
                getView().onNetworkError(getContext().getString(R.string.network_err));
            }

            // onAfter runs after success and after error; on error result is null, so the failure
            // prompt is shown.
            @Override
            public void onAfter(BaseResult<OrderInfo> result, Exception e) {
                super.onAfter(result, e);
                if (result != null && result.isSuccess()) {
                    getView().dismissLoading("查询成功！", PromptView.PROMPT_SUCCESS);
                } else {
                    getView().dismissLoading("查询失败！", PromptView.PROMPT_ERROR);
                }
            }
        });
    }

    public void addOrderRoute(String orderId) {
        PostRequest request = OkGo.post(NetApi.ORDER_ROUTEADD);
        request.tag(this);
        request.params("orderNo", orderId);
        request.params("clientType", EntpConstant.CLIENT_TYPE_HOSTER);
        request.params("userId", HhdApplication.getApplication().getCurrentUserId());
        request.params("token", HhdApplication.getApplication().getToken());
        // Unlike initOrderInfo, the loading prompt is closed in onSuccess and onError themselves.
        request.execute(new JsonCallback<BaseResult>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                getView().showLoading("正在添加");
            }

            @Override
            public void onSuccess(BaseResult result, Call call, Response response) {
                if (result != null && result.isSuccess()) {
                    getView().dismissLoading("添加路线成功！", PromptView.PROMPT_SUCCESS);
                } else {
                    getView().dismissLoading("添加路线失败！", PromptView.PROMPT_ERROR);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showToast(R.string.network_err);
                getView().dismissLoading(getContext().getString(R.string.network_err), PromptView.PROMPT_ERROR);
            }
        });
    }

    /**
     * A failed result passes the server message to onNetworkError; a null result changes nothing
     * here beyond the failure prompt from onAfter.
     */
    private void hanldeResult(BaseResult<OrderInfo> result) {
        if (result != null && result.isSuccess()) {
            getView().onOrderInfo(result.getResponse());
        } else if (result!= null) {
            getView().onNetworkError(result.getMsg());
        }
    }

    @Override
    public void detach() {
        super.detach();
        OkGo.getInstance().cancelTag(this);
        realmHelper.close();
    }
}
