/*
 * Supplies the order view with truck types and a price estimate. initParams reads a cached
 * TruckResult stored under "CLIENT_OPTION_TRUCK" and falls back to the static
 * TruckResult.getTruckTypes() list when the cache has no entry of that type. requestPrice
 * serializes the request to JSON with Gson and posts it to the estimate endpoint. Every outcome
 * ends in one showPrice call, with null on any failure. detach cancels the requests tagged with
 * this presenter before the base detach runs.
 */
package com.obdario.yhhd.client.fragment;

import android.content.Context;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.bean.CostResult;
import com.obdario.yhhd.client.bean.TruckResult;
import com.obdario.yhhd.client.cache.ACache;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.okgocallback.JsonCallback;
import com.obdario.yhhd.client.request.OrderInfoRequest;

import okhttp3.Call;
import okhttp3.Response;

public class OrderPresenter extends BasePresenter<ViewContract.OrderView> {
    public OrderPresenter(Context context, ViewContract.OrderView orderView) {
        super(context,orderView);
    }

    public void initParams(){
        Object object = ACache.get(getContext()).getAsObject("CLIENT_OPTION_TRUCK");
        // A missing cache entry, or one holding some other type, falls back to the built-in truck
        // type list.
        if(object != null && object instanceof TruckResult){
            TruckResult result = (TruckResult)object;
            getView().showTruckType(result.getTruckTypeList());
        }else {
            getView().showTruckType(TruckResult.getTruckTypes());
        }
    }

    public void requestPrice(OrderInfoRequest request, boolean isAuto){
        //设置参数
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(request);

        // Tagging the request with this presenter is what lets detach cancel it through cancelTag.
        PostRequest postRequest = OkGo.post(NetApi.ESTIMATE_PRICE)
                .tag(this)
                .upJson(jsonRequest)
                .tag(this);
        postRequest.execute(new JsonCallback<BaseResult<CostResult>>() {
            @Override
            public void onSuccess(BaseResult<CostResult> result, Call call, Response response) {
                hanldeResult(result);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                getView().showPrice(null);
                // When isAuto is true the failure stays silent; the shown price is cleared either
                // way.
                if(!isAuto){
                    showToast(R.string.network_err);
                }
            }
        });
    }

    private void hanldeResult(BaseResult<CostResult> result){
        // A null body, or one whose isSuccess is false, clears the price just as a network error
        // does.
        if(result == null || !result.isSuccess()){
            getView().showPrice(null);
        }else {
            getView().showPrice(result.getResponse());
        }
    }

    @Override
    public void detach() {
        OkGo.getInstance().cancelTag(this);
        super.detach();
    }
}
