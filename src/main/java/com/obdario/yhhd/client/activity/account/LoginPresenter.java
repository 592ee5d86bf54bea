/*
 * Backs the login screen: it asks the server for an SMS code, checks a code, and logs a user in. A
 * login reuses the token stored locally for that user name if there is one; otherwise it makes a
 * new random one. After the server accepts the login, the returned consignor and the token are
 * saved in Realm asynchronously. Only once that write commits are the application's login info and
 * token set, the view told, and a local "IHHD_ACTION_LOGIN" broadcast sent. Every request is
 * tagged with this presenter, so detach can cancel them before it closes the Realm helper.
 */
package com.obdario.yhhd.client.activity.account;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PutRequest;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.bean.LoginInfo;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.loadingview.PromptView;
import com.obdario.yhhd.client.okgocallback.JsonCallback;
import com.obdario.yhhd.client.realm.Consignor;
import com.obdario.yhhd.client.realm.RealmHelper;

import io.realm.Realm;

import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

public class LoginPresenter extends BasePresenter<ViewContract.LoginView> {

    /**
     * Owned by this presenter and closed in detach. login reads the stored token through it, and
     * handleLoginResult writes through it.
     */
    private RealmHelper realmHelper;

    public LoginPresenter(Context context, ViewContract.LoginView loginView) {
        super(context, loginView);
        realmHelper = new RealmHelper();
    }

    /**
     * The loading prompt opens before the request is sent, and onSuccess passes the server's flag
     * and message to the view. onAfter picks the closing prompt: success text only when a result
     * was parsed and its flag is true, otherwise an error prompt with empty text.
     */
    public void requestCaptcha(String mobileNumber, int type) {
        GetRequest getRequest = OkGo.get(NetApi.GET_SMS_CODE)
                .params("mobileNumber", mobileNumber)
                .params("codeType", type)
                .params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)
                .tag(this);
        getRequest.execute(new JsonCallback<BaseResult>() {

            @Override
            public void onBefore(BaseRequest request) {
                getView().showLoading("正在获取");
                super.onBefore(request);
            }

            @Override
            public void onSuccess(BaseResult baseResult, Call call, Response response) {
                getView().getCaptchaResult(baseResult.isSuccess(), baseResult.getMsg());
            }

            @Override
            public void onAfter(BaseResult baseResult, Exception e) {
                super.onAfter(baseResult, e);
                // The result can be null here, for example when no response was parsed, so the
                // null check comes before isSuccess.
                if (baseResult != null && baseResult.isSuccess()) {
                    getView().dismissLoading("获取成功!", PromptView.PROMPT_SUCCESS);
                } else {
                    getView().dismissLoading("", PromptView.PROMPT_ERROR);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                getView().dismissLoading(getContext().getString(R.string.network_err), PromptView.PROMPT_ERROR);
            }
        });
    }

    /**
     * Shows no loading prompt and adds no error handling. Only a successful check reaches the
     * view; a rejection shows the server's message as a toast.
     */
    public void checkCaptcha(String mobileNumber, String code, int type) {
        GetRequest getRequest = OkGo.get(NetApi.CHECK_SMS_CODE)
                .params("mobileNumber", mobileNumber)
                .params("smsCode", code)
                .params("codeType", type)
                .tag(this);

        getRequest.execute(new JsonCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult, Call call, Response response) {
                if (baseResult.isSuccess()) {
                    getView().onCheckCaptchaResult();
                } else {
                    showToast(baseResult.getMsg());
                }
            }
        });
    }

    /**
     * Token choice: if the stored row for this user name has a non-empty token, for example "abc",
     * that token is sent again; otherwise a new UUID is sent. The same value is stored on success,
     * so the next login for that name reuses it.
     */
    public void login(@NonNull final String userName, @Nullable String code) {
        String token;
        Consignor consignor = realmHelper.getRealm().where(Consignor.class)
                .equalTo("userName", userName)
                .findFirst();
        if(consignor != null && !TextUtils.isEmpty(consignor.getToken())){
            token = consignor.getToken();
        } else {
            token = UUID.randomUUID().toString();
        }
        // This is the exact token that was sent, passed on so that the stored and application
        // token match what the server received.
        final String loginToken = token;
        PutRequest putRequest = OkGo.put(NetApi.USER_LOGIN)
                .params("userName", userName)
                .params("token", token)
                .params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)
                .tag(this);
        putRequest.execute(new JsonCallback<BaseResult<LoginInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                getView().showLoading("正在登录");
                super.onBefore(request);
            }

            @Override
            public void onSuccess(BaseResult<LoginInfo> loginInfoBaseResult, Call call, Response response) {
                if (loginInfoBaseResult.isSuccess()) {
                    // handleLoginResult only starts an asynchronous transaction, so the loading
                    // prompt closes here before the row is written and before the view's onLogin
                    // runs.
                    handleLoginResult(userName, loginInfoBaseResult.getResponse(), loginToken);
                    getView().dismissLoading(null, 0);
                } else {
                    getView().dismissLoading("登录失败!", PromptView.PROMPT_ERROR);
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                getView().dismissLoading(getContext().getString(R.string.network_err), PromptView.PROMPT_ERROR);
            }
        });
    }


    /**
     * Finds the stored consignor by the userId the server returned, or creates one, then copies
     * the server fields, the token and the server's systemTime as lastTime into it. mobileNumber
     * is the userName that login received.
     */
    private void handleLoginResult(final String mobileNumber, final LoginInfo loginInfoBean, final String token) {
        realmHelper.getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Consignor consignorBean = realm.where(Consignor.class)
                        .equalTo("userId", loginInfoBean.getConsignor().getUserId())
                        .findFirst();
                if(consignorBean == null){
                    // A new row's primary key is the current time in milliseconds.
                    consignorBean = realm.createObject(Consignor.class, System.currentTimeMillis());
                }
                consignorBean.copyFormSerice(loginInfoBean.getConsignor());
                consignorBean.setToken(token);
                consignorBean.setLastTime(loginInfoBean.getSystemTime());
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // This runs only after the transaction commits, so the row already holds the new
                // token when the application state, the view and the broadcast are updated.
                HhdApplication.getApplication().initLoginfo(loginInfoBean);
                HhdApplication.getApplication().setToken(token);
                getView().onLogin(mobileNumber);
                Intent intent = new Intent("IHHD_ACTION_LOGIN");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        });

    }

    /**
     * Cancels every request tagged with this presenter, then closes the Realm helper.
     */
    @Override
    public void detach() {
        super.detach();
        OkGo.getInstance().cancelTag(this);
        realmHelper.close();
    }
}
