/*
 * Requests and checks SMS verification codes with OkGo. The phone number and code type are sent
 * with both calls, and a client type is also sent when requesting a code. The type starts at -1
 * and both calls do nothing until setType supplies another value. Each request is tagged with this
 * presenter so detach can cancel it. Each also opens a loading prompt in onBefore and closes it
 * with a success or error prompt, then reports to SmsView.
 */
package com.obdario.yhhd.client.activity.sms;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.loadingview.PromptView;
import com.obdario.yhhd.client.okgocallback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

public class SmsPresenter extends BasePresenter<SmsView> {
    /**
     * -1 marks the type as unset and blocks both requests.
     */
    private int type = -1;
    public SmsPresenter(Context context, SmsView view) {
        super(context, view);
    }

    public void requestCaptcha(String mobile) {
        // With the type unset there is no request, no loading prompt and no callback to the view.
        if (type != -1)
            OkGo.get(NetApi.GET_SMS_CODE)
                    .params("mobileNumber", mobile)
                    .params("codeType",type)
                    .params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)
                    .tag(this)
                    .execute(new JsonCallback<BaseResult>() {

                        @Override
                        public void onBefore(BaseRequest request) {
                            getView().showLoading("正在获取");
                            super.onBefore(request);
                        }

                        @Override
                        public void onSuccess(BaseResult result, Call call, Response response) {
                            // The view enables next step and starts its countdown only when this
                            // flag is true.
                            getView().getCaptchaResult(result.isSuccess(), result.getMsg());
                        }

                        @Override
                        public void onAfter(BaseResult result, Exception e) {
                            super.onAfter(result, e);
                            if (result!=null && result.isSuccess()) {
                                getView().dismissLoading("获取成功!", PromptView.PROMPT_SUCCESS);
                            } else {
                                getView().dismissLoading("", PromptView.PROMPT_ERROR);
                            }
                        }
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // The network error text is shown, but getCaptchaResult is not called,
                            // so the view's buttons keep their state.
                            getView().dismissLoading(getContext().getString(R.string.network_err),PromptView.PROMPT_ERROR);
                        }
                    });
    }

    public void checkCaptcha(String mobile, String captcha) {
        if (type != -1)
            OkGo.get(NetApi.CHECK_SMS_CODE)
                    .params("mobileNumber", mobile)
                    .params("smsCode", captcha)
                    .params("codeType",type)
                    .tag(this)
                    .execute(new JsonCallback<BaseResult>() {
                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            getView().showLoading("获取验证码");
                        }

                        @Override
                        public void onSuccess(BaseResult result, Call call, Response response) {
                            // With no onAfter override in this request, the prompt is closed here
                            // before the result goes to the view.
                            if(result.isSuccess()){
                                getView().dismissLoading("获取成功!", PromptView.PROMPT_SUCCESS);
                            }else{
                                getView().dismissLoading("获取失败!", PromptView.PROMPT_ERROR);
                            }
                            getView().onCheckCaptchaResult(result.isSuccess(), result.getMsg());
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // On a network error onCheckCaptchaResult is not called, so the
                            // countdown keeps running and the phone field stays locked.
                            getView().dismissLoading(getContext().getString(R.string.network_err),PromptView.PROMPT_ERROR);
                        }
                    });
    }

    @Override
    public void detach() {
        OkGo.getInstance().cancelTag(this);
        super.detach();
    }

    /**
     * Must be called before requestCaptcha or checkCaptcha; SmsCodeActivity calls it in onCreate.
     */
    public void setType(int type) {
        this.type = type;
    }
}
