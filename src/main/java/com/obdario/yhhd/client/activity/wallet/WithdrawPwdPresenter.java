/*
 * Sends the withdraw password to the server, either to store it (PUT) or to verify it (GET), and
 * reports to the bound view in a fixed order: a loading prompt before the call, then a success or
 * error prompt, then showRequestResult with the server's flag. Both requests are tagged with the
 * presenter itself, so detach can cancel any that are still pending. A network failure only
 * dismisses the prompt and does not call showRequestResult, so the view keeps its current input
 * state.
 */
package com.obdario.yhhd.client.activity.wallet;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.loadingview.PromptView;
import com.obdario.yhhd.client.okgocallback.JsonCallback;
import com.obdario.yhhd.client.request.SetWithdrawRequest;

import okhttp3.Call;
import okhttp3.Response;

public class WithdrawPwdPresenter extends BasePresenter<ViewContract.WithdrawPwdView> {

    public WithdrawPwdPresenter(Context context, ViewContract.WithdrawPwdView view) {
        super(context, view);
    }

    /**
     * Stores a new password, sending userId, token and password from the request as parameters.
     * The set screen calls this only after two entries that match.
     */
    public void setWithdrawPwd(final SetWithdrawRequest request) {
        OkGo.put(NetApi.WITHDRAW_PWD)
                .params("userId", request.getUserId())
                .params("token", request.getToken())
                .params("withdrawPassword", request.getWithdrawPassword())
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("  ");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        if (result.isSuccess()) {
                            getView().dismissLoading("设置成功!", PromptView.PROMPT_SUCCESS);
                        } else {
                            getView().dismissLoading("设置失败!", PromptView.PROMPT_ERROR);
                        }
                        // Runs for both outcomes, after the prompt is dismissed, so the view
                        // decides whether to close or clear its input.
                        getView().showRequestResult(result.isSuccess(), result.getMsg());
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // With no showRequestResult here, the set screen keeps its held entry and
                        // the check screens leave the grid filled.
                        getView().dismissLoading(getContext().getString(R.string.network_err), PromptView.PROMPT_ERROR);
                    }
                });
    }

    /**
     * Verifies an entered password with the same three parameters as setWithdrawPwd; the server's
     * success flag alone decides the outcome.
     */
    public void checkWithdrawPwd(final SetWithdrawRequest request) {
        OkGo.get(NetApi.CHECK_WITHDRAW_PWD)
                .params("userId", request.getUserId())
                .params("token", request.getToken())
                .params("withdrawPassword", request.getWithdrawPassword())
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("  ");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        if (result.isSuccess()) {
                            getView().dismissLoading("校验成功!", PromptView.PROMPT_SUCCESS);
                        } else {
                            // A server message, when present, is shown as a toast in addition to
                            // the fixed wrong-password prompt.
                            if (!TextUtils.isEmpty(result.getMsg())) {
                                showToast(result.getMsg());
                            }
                            getView().dismissLoading("密码错误!", PromptView.PROMPT_ERROR);
                        }
                        getView().showRequestResult(result.isSuccess(), result.getMsg());
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        getView().dismissLoading(getContext().getString(R.string.network_err), PromptView.PROMPT_ERROR);
                    }
                });
    }


    @Override
    public void detach() {
        // Cancels every request tagged with this presenter before the base detach runs, so their
        // callbacks do not run against the view after detaching.
        OkGo.getInstance().cancelTag(this);
        super.detach();
    }
}
