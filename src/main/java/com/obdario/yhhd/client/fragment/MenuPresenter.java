/*
 * Supplies MenuFragment with its data. initConsignor reads the Consignor record from Realm and
 * hands it to the view. queryCoupon and queryWallet each send an OkGo GET request tagged with this
 * presenter. The coupon count is cached in EntpCache, posted as a Coupon MessageEvent and passed
 * to the view. The wallet's currentAmount is passed to the view. detach cancels requests that are
 * still pending and closes the Realm helper.
 */
package com.obdario.yhhd.client.fragment;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.bean.AccountInfoVO;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.bean.MessageEvent;
import com.obdario.yhhd.client.cache.EntpCache;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.okgocallback.JsonCallback;
import com.obdario.yhhd.client.realm.Consignor;
import com.obdario.yhhd.client.realm.RealmHelper;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class MenuPresenter extends BasePresenter<ViewContract.MenuView> {
    private RealmHelper realmHelper = new RealmHelper();

    public MenuPresenter(Context context, ViewContract.MenuView view) {
        super(context, view);
    }

    /**
     * Must run before detach, because detach sets realmHelper to null.
     */
    public void initConsignor() {
        // The query needs both the current user id and the current token to match. A record saved
        // with another token is not found, findFirst then returns null, and the view receives
        // null.
        Consignor mConsignor = realmHelper.getRealm().where(Consignor.class).equalTo("userId",
                HhdApplication.getApplication().getCurrentUserId()).
                equalTo("token", HhdApplication.getApplication().getToken()).findFirst();
        getView().onConsignor(mConsignor);
    }

    public void queryCoupon() {
        // The user id is appended to the base URL, and the token is sent as a query parameter.
        OkGo.get(NetApi.GET_COUPON_SUM + HhdApplication.getApplication().getCurrentUserId()).
                params("token", HhdApplication.getApplication().getToken()).
                tag(this).execute(new JsonCallback<BaseResult<Integer>>() {
            @Override
            public void onSuccess(BaseResult<Integer> result, Call call, Response response) {
                // Only successful results update the count; a failed result changes nothing.
                if (result.isSuccess()) {
                    EntpCache.getInstance().putUserCouponNum(result.getResponse());
                    // The count is cached before the event is posted, so subscribers that read
                    // EntpCache see the new value.
                    MessageEvent msg = new MessageEvent("Coupon");
                    msg.arg1 = result.getResponse();
                    EventBus.getDefault().post(msg);
                    getView().onCounpon(result.getResponse());
                }
            }
        });
    }

    public void queryWallet() {
        OkGo.get(NetApi.WALLET_ACCOUNT + HhdApplication.getApplication().getCurrentUserId()).
                params("token", HhdApplication.getApplication().getToken()).
                params("userId", HhdApplication.getApplication().getCurrentUserId()).
                params("clientType", EntpConstant.CLIENT_TYPE_HOSTER).
                tag(this).execute(new JsonCallback<BaseResult<AccountInfoVO>>() {
            @Override
            public void onSuccess(BaseResult<AccountInfoVO> result, Call call, Response response) {
                // A missing result or response body is ignored, and the wallet text keeps its
                // previous value.
                if(result==null||result.getResponse()==null) {
                    return;
                }
                getView().onWallet(result.getResponse().currentAmount);
            }
        });
    }

    @Override
    public void detach() {
        super.detach();
        // Cancels every request tagged with this presenter, so their callbacks do not call back
        // into a detached view.
        OkGo.getInstance().cancelTag(this);
        if (realmHelper != null) {
            // Setting the helper to null after closing it means a second detach skips the close.
            realmHelper.close();
            realmHelper = null;
        }
    }
}
