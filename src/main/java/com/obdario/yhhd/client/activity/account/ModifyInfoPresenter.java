/*
 * Sends single-field profile changes for the current user. Each requestModify method fills a
 * ConsignorInfoRequest with the current user id and one changed value and hands it to requestApi.
 * requestApi posts the request as JSON with the session token in the query string. The view sees a
 * loading prompt, then a success or failure prompt, then onModifyResult; a network error produces
 * only the error prompt. detach cancels outstanding requests.
 */
package com.obdario.yhhd.client.activity.account;

import android.content.Context;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.loadingview.PromptView;
import com.obdario.yhhd.client.okgocallback.JsonCallback;
import com.obdario.yhhd.client.request.ConsignorInfoRequest;

import okhttp3.Call;
import okhttp3.Response;

public class ModifyInfoPresenter extends BasePresenter<ViewContract.ModifyInfoView> {

    public ModifyInfoPresenter(Context context, ViewContract.ModifyInfoView modifyInfoView) {
        super(context, modifyInfoView);

    }

    public void requestModifyName(String name) {
        ConsignorInfoRequest request = new ConsignorInfoRequest();
        request.userId = HhdApplication.getApplication().getCurrentUserId();
        request.realName = name;
        requestApi(request);

    }

    public void requestModifyTrade(String name) {
        ConsignorInfoRequest request = new ConsignorInfoRequest();
        request.userId = HhdApplication.getApplication().getCurrentUserId();
        request.trade = name;

        requestApi(request);
    }

    public void requestModifyBusiness(int id) {
        ConsignorInfoRequest request = new ConsignorInfoRequest();
        request.userId = HhdApplication.getApplication().getCurrentUserId();
        request.businessId = id;

        requestApi(request);
    }

    /**
     * name is sent as headPhoto and path as filePath, both unchanged.
     */
    public void requestModifyAvatar(String name, String path) {
        ConsignorInfoRequest request = new ConsignorInfoRequest();
        request.userId = HhdApplication.getApplication().getCurrentUserId();
        request.filePath = path;
        request.headPhoto = name;

        requestApi(request);

    }

    public void requestModifyAddress(String address) {
        ConsignorInfoRequest request = new ConsignorInfoRequest();
        request.userId = HhdApplication.getApplication().getCurrentUserId();
        request.address = address;

        requestApi(request);
    }


    /**
     * The URL is the endpoint followed directly by "?token=" and the current token, for example
     * token "t1" gives endpoint + "?token=t1". Fields that were left unset are serialized by Gson
     * exactly as the request holds them.
     */
    private void requestApi(ConsignorInfoRequest request) {
        String url = NetApi.POST_CONSIGNOR_INFO + "?token=" + HhdApplication.getApplication().getToken();
        PostRequest postRequest = OkGo.post(url)
                .tag(this)
                .upJson(new Gson().toJson(request));
        postRequest.execute(new JsonCallback<BaseResult>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                getView().showLoading("正在修改");
            }

            @Override
            public void onSuccess(BaseResult baseResult, Call call, Response response) {
                if (baseResult.isSuccess()) {
                    getView().dismissLoading("提交成功!", PromptView.PROMPT_SUCCESS);
                } else {
                    getView().dismissLoading("提交失败!", PromptView.PROMPT_ERROR);
                }
                // Called after the prompt on both outcomes, with the server's flag and message.
                getView().onModifyResult(baseResult.isSuccess(), baseResult.getMsg());

            }

            // onModifyResult is not called on this path, so the view learns of a network failure
            // only through the error prompt.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                getView().dismissLoading(getContext().getString(R.string.network_err), PromptView.PROMPT_ERROR);
            }
        });

    }

    @Override
    public void detach() {
        // Cancels the requests tagged with this presenter before the base detach runs.
        OkGo.getInstance().cancelTag(this);
        super.detach();
    }
}
