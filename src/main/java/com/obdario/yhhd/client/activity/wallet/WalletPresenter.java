/*
 * Loads the signed-in user's wallet account and hands it to the wallet view. The GET request is
 * tagged with the presenter, so `detach` can cancel it, and `detach` also closes the Realm helper
 * the constructor opened.
 */
package com.obdario.yhhd.client.activity.wallet;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.bean.AccountInfoVO;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.okgocallback.JsonCallback;
import com.obdario.yhhd.client.realm.RealmHelper;

import okhttp3.Call;
import okhttp3.Response;

public class WalletPresenter extends BasePresenter<ViewContract.WalletView> {

    private RealmHelper realmHelper;

    public WalletPresenter(Context context, ViewContract.WalletView view) {
        super(context, view);
        realmHelper = new RealmHelper();
    }

    public void initAccountInfo() {
        // The user ID goes both in the path and as a parameter, together with the token and client
        // type.
        OkGo.<BaseResult<AccountInfoVO>>get(NetApi.WALLET_ACCOUNT + HhdApplication.getApplication().getCurrentUserId())
                .params("token", HhdApplication.getApplication().getToken())
                .params("userId", HhdApplication.getApplication().getCurrentUserId())
                .params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)
                .tag(this)
                .execute(new JsonCallback<BaseResult<AccountInfoVO>>() {
                    @Override
                    public void onSuccess(BaseResult<AccountInfoVO> result, Call call, Response response) {
                        // A null response inside a non-null result is still passed on, and the
                        // view shows 0 for it. Errors reach no callback here, so the view keeps
                        // its last values.
                        if (result != null) {
                            getView().onAccountInfo(result.getResponse());
                        }
                    }
                });
    }



    @Override
    public void detach() {
        super.detach();
        // Cancelling by tag stops a late reply from calling a detached view.
        OkGo.getInstance().cancelTag(this);
        realmHelper.close();
    }
}
