/*
 * Loads and saves the current user's referrer over HTTP with OkGo. Each request sends the user id
 * and token taken from the application object. Both requests are tagged with this presenter, so
 * detach can cancel any still pending. Results go back through ReferralView: a load reports a
 * network flag and the response rendered as text. A save reports the server's success flag and
 * message while a loading prompt covers the request.
 */
package com.obdario.yhhd.client.activity.referral;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.loadingview.PromptView;
import com.obdario.yhhd.client.okgocallback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

public class ReferralsPresenter extends BasePresenter<ReferralView> {
    public ReferralsPresenter(Context context, ReferralView view) {
        super(context, view);
    }

    /**
     * The response object's toString becomes the referral name. If the result or its response is
     * null, no callback is made, so the screen keeps its input panel.
     */
    public void getMyReferrals(){
        OkGo.get(NetApi.GET_RECOMMEND)
                .params("userId", HhdApplication.getApplication().getCurrentUserId())
                .params("token",HhdApplication.getApplication().getToken())
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult, Call call, Response response) {
                        if(baseResult!=null && baseResult.getResponse()!=null){
                            getView().onReferralData(true,baseResult.getResponse().toString());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Reporting false with a null name makes the activity toast a network
                        // error and close itself later.
                        getView().onReferralData(false,null);
                    }
                });
    }

    public void saveMyReferral(String referral) {
        // Posts to the same endpoint the load uses, adding mobileNumber; the activity only passes
        // numbers that validatePhone accepted.
        OkGo.post(NetApi.GET_RECOMMEND)
                .params("userId", HhdApplication.getApplication().getCurrentUserId())
                .params("token",HhdApplication.getApplication().getToken())
                .params("mobileNumber",referral)
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The loading prompt opens before the request is sent; onAfter below is
                        // where it is closed.
                        getView().showLoading("正在提交");
                    }
                    @Override
                    public void onSuccess(BaseResult baseResult, Call call, Response response) {
                        getView().onSaveReferral(baseResult.isSuccess(),baseResult.getMsg());
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showToast(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult baseResult, Exception e) {
                        super.onAfter(baseResult, e);
                        // A null result shows the error prompt; otherwise the result chooses its
                        // own prompt type, with an empty message in both cases.
                        getView().dismissLoading("", baseResult != null ? baseResult.getPromptResult() : PromptView.PROMPT_ERROR);
                    }
                });
    }


    @Override
    public void detach() {
        // Pending requests with this tag are cancelled before the base class detaches the view, so
        // their callbacks are not delivered afterwards.
        OkGo.getInstance().cancelTag(this);
        super.detach();
    }
}
