/*
 * Loads the current user's invite statistics for InviteActivity. requestPullnew sends a GET with
 * user id, client type and token, tagged with this presenter. Its callbacks show a loading prompt
 * before the request, pass a successful response to the view, and then dismiss the prompt as
 * success or error. detach cancels requests carrying that tag.
 */
package com.obdario.yhhd.client.activity.message;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.bean.InviteBean;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.loadingview.PromptView;
import com.obdario.yhhd.client.okgocallback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

public class InvitePresenter extends BasePresenter<ViewContract.InviteView> {

    public InvitePresenter(Context context, ViewContract.InviteView view) {
        super(context, view);
    }

    public void requestPullnew(){
        OkGo.<BaseResult<InviteBean>>get(NetApi.SYSTEM_SHARE_PULLNEW)
                .params("userId", HhdApplication.getApplication().getCurrentUserId())
                .params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)
                .params("token", HhdApplication.getApplication().getToken())
                .tag(this)
                .execute(new JsonCallback<BaseResult<InviteBean>>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("正在加载");
                    }

                    @Override
                    public void onSuccess(BaseResult<InviteBean> result, Call call, Response response) {
                        if (result != null && result.isSuccess() ) {


                            // The payload may still be null here, and onInviteBean ignores a null
                            // bean.
                            getView().onInviteBean(result.getResponse());
                        }
                    }

                    @Override
                    public void onAfter(BaseResult<InviteBean> result, Exception e) {
                        super.onAfter(result, e);
                        // This check repeats the one in onSuccess, so a null, failed or
                        // unsuccessful result ends with the error prompt.
                        if (result != null && result.isSuccess() ) {
                            getView().dismissLoading("加载成功！",PromptView.PROMPT_SUCCESS);
                        }else {
                            getView().dismissLoading("加载失败！",PromptView.PROMPT_ERROR);
                        }
                    }
                });
    }


    @Override
    public void detach() {
        // 关闭这里连接池中正在执行或者等待执行的请求
        OkGo.getInstance().cancelTag(this);
        super.detach();
    }
}
