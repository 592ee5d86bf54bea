/*
 * Drives the top-up screen. It loads the signed-in account from Realm for the view, sends a
 * recharge request and starts a WeChat or Alipay payment from the reply. Success reaches one
 * completion path from two sources: the Alipay listener and an EventBus message named
 * "OrderPayed". That path shows a toast, closes the view and posts a "Wallet" event. The
 * constructor registers with EventBus and opens a Realm helper, and `detach` must be called to
 * unregister, cancel requests and close Realm.
 */
package com.obdario.yhhd.client.activity.wallet;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PutRequest;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.alipay.PayUtil;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.bean.MessageEvent;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.loadingview.PromptView;
import com.obdario.yhhd.client.okgocallback.JsonCallback;
import com.obdario.yhhd.client.realm.Consignor;
import com.obdario.yhhd.client.realm.RealmHelper;
import com.obdario.yhhd.client.wxapi.WxPayUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ToupPresenter extends BasePresenter<ViewContract.ToupView> {

    private RealmHelper realmHelper;
    /**
     * Only a success reply completes the top-up. The in-progress reply does nothing, and an error
     * reply only shows a toast.
     */
    private PayUtil.AlipayPayListener alipayPayListener = new PayUtil.AlipayPayListener() {
        @Override
        public void onPaySuccess(String resultInfo, String resultStatus) {
            topuped();

        }

        @Override
        public void onPayIng(String resultInfo, String resultStatus) {

        }

        @Override
        public void onPayError(String resultInfo, String resultStatus) {
            showToast("支付宝支付，失败!");
        }
    };

    public ToupPresenter(Context context, ViewContract.ToupView view) {
        super(context, view);
        realmHelper = new RealmHelper();
        // Registration lasts until `detach`; a presenter that is never detached keeps receiving
        // events.
        EventBus.getDefault().register(this);
    }

    public void initUserInfo() {
        // The lookup needs both user ID and token. Null is passed on when nothing matches, and the
        // view handles that case.
        Consignor mConsignor = realmHelper.getRealm().where(Consignor.class).equalTo("userId", HhdApplication.getApplication().getCurrentUserId()).equalTo("token", HhdApplication.getApplication().getToken()).findFirst();
        getView().onUserInfo(mConsignor);
    }

    public void toupHhd(String account, int amount, int paymentType) {
        // The user ID appears in both the path and the parameters. Tagging the request with this
        // presenter lets `detach` cancel it.
        OkGo.<BaseResult>put(NetApi.TOP_UP + HhdApplication.getApplication().getCurrentUserId() + "/recharge")
                .params("token", HhdApplication.getApplication().getToken())
                .params("userId", HhdApplication.getApplication().getCurrentUserId())
                .params("amount", amount)
                .params("paymentType", paymentType)
                .params("type", "0")
                .params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("正在处理");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        // An error reply or a failed result starts no payment.
                        hanldePayforResult(result);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToast(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult result, Exception e) {
                        // The prompt depends only on the result flag. A null result, which
                        // includes network errors, shows the failure prompt.
                        if (result != null && result.isSuccess()) {
                            getView().dismissLoading("进入支付！", PromptView.PROMPT_SUCCESS);
                        } else {
                            getView().dismissLoading("支付失败！", PromptView.PROMPT_ERROR);
                        }
                    }
                });

    }

    private void hanldePayforResult(BaseResult result) {
        if (result != null && result.isSuccess()) {
            Gson gson = new Gson();
            try {
                // The response is re-serialised through Gson to read its fields. The WeChat and
                // Alipay keys are checked independently, so if both are present both payments
                // start. A response that can't be read starts no payment and says so.
                JSONObject json = new JSONObject(gson.toJson(result.getResponse()));
                if (json.has("weixinTransParameters")) {//weixin pay
                    String wxObj = json.getString("weixinTransParameters");
                    WxPayUtil.pay(getContext(), wxObj);
                }
                if (json.has("paymentURL")) {//ali pay
                    String aliObj = json.getString("paymentURL");
                    // The context must be an Activity, because the Alipay helper is passed one.
                    PayUtil.pay((Activity) getContext(), aliObj, alipayPayListener);
                }
            } catch (Exception e) {
                showToast("支付失败！");
            }
        }

    }

    /**
     * It closes the view before posting "Wallet", so other subscribers learn about the top-up
     * after this screen is finishing.
     */
    private void topuped() {
        showToast("充值成功!");
        getView().onTouped();
        MessageEvent messageEvent = new MessageEvent("Wallet");
        EventBus.getDefault().post(messageEvent);
    }

    @Subscribe
    public void onEventChange(MessageEvent message) {
        // Any subscriber can post this name to complete the top-up the same way an Alipay success
        // does.
        if (message.classname.equals("OrderPayed")) {
            topuped();
        }
    }

    @Override
    public void detach() {
        super.detach();
        // Cancelling the tagged requests stops callbacks from reaching a detached view. Realm is
        // closed last, after event delivery has stopped.
        OkGo.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
        realmHelper.close();
    }
}
