/*
 * Supplies RemarkView with the preset label list for a remark screen. initOptions first looks in
 * ACache under "CLIENT_OPTION_LABEL" and, on a hit, calls the view back at once. On a miss it
 * fetches system config over OkGo, calls back with the response and then caches the whole
 * OptionResult for later screens. Types 0, 1 and 2 pick the remark, cancel-reason and complaint
 * lists.
 */
package com.obdario.yhhd.client.activity.order;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.bean.OptionResult;
import com.obdario.yhhd.client.cache.ACache;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.okgocallback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

public class RemarkPresenter extends BasePresenter<ViewContract.RemarkView> {

    public RemarkPresenter(Context context, ViewContract.RemarkView view) {
        super(context, view);
    }

    public void initOptions(final int type, final String remark){
        Object object = ACache.get(getContext()).getAsObject("CLIENT_OPTION_LABEL");
        if (object != null){
            OptionResult optionResult = (OptionResult)object;
            if (type == 0){
                getView().onBaseOption(optionResult.getConsignor_order_remark_label(), type, remark);
            }else if (type == 1){
                getView().onBaseOption(optionResult.getConsignor_order_cancel_reason(), type,remark);
            }else if (type == 2){
                getView().onBaseOption(optionResult.getConsignor_order_complain_label(), type,remark);
            }
        }else {
            // The request is tagged with this presenter so detach can cancel it.
            OkGo.get(NetApi.SYS_CONFIG)
                    .tag(this)
                    .params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)
                    .params("updateTime",0L)
                    .tag(this)
                    .execute(new JsonCallback<BaseResult<OptionResult>>() {
                        @Override
                        public void onSuccess(BaseResult<OptionResult> result, Call call, Response response) {
                            // A failed or empty response returns before any view callback or
                            // caching, leaving the grid empty.
                            if (result == null || !result.isSuccess() || result.getResponse() == null) {
                                return;
                            }
                            if (type == 0){
                                getView().onBaseOption(result.getResponse().getConsignor_order_remark_label(), type, remark);
                            }else if (type == 1){
                                getView().onBaseOption(result.getResponse().getConsignor_order_cancel_reason(), type,remark);
                            }else if (type == 2){
                                getView().onBaseOption(result.getResponse().getConsignor_order_complain_label(), type,remark);
                            }

                            // The response is cached even for a type outside 0 to 2, which gets no
                            // callback.
                            ACache.get(getContext()).put("CLIENT_OPTION_LABEL", result.getResponse());
                        }
                    });
        }
    }

    @Override
    public void detach() {
        // Cancels any still-pending config request before the base class detaches the view.
        OkGo.getInstance().cancelTag(this);
        super.detach();
    }
}
