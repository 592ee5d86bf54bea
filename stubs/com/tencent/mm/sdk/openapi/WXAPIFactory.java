// Stand-in for the WeChat SDK's WXAPIFactory and the WeChat app behind it: registration is recorded,
// and a pay request is answered "cancelled" unless a test set another outcome. A paid one is
// confirmed to the merchant's server (the app's server address) by its prepay id, as WeChat's gateway would.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alipay.sdk.app.Gateway;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    private static String registeredAppId;
    private static int nextPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;

    /**
     * The appId given here is ignored; only registerApp records an id.
     */
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Any id is accepted and true returned, with no WeChat app installed or checked.
                registeredAppId = id;
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                // The preset outcome is used once and then resets to cancelled, so a test sets it
                // before every payment.
                int errCode = nextPayResult;
                nextPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    Gateway.confirm(System.getProperty("yhhd.server", "") + "pay/" + req.prepayId);
                }
                // WeChat answers through the caller's wxapi.WXPayEntryActivity.
                String pkg = context.getPackageName();
                Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
                        .putExtra(EXTRA_ERR_CODE, errCode);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                // Always true here, even where the SDK would fail to reach WeChat.
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** The app id last registered with WeChat, or null. */
    public static String getRegisteredAppId() {
        return registeredAppId;
    }

    /** For tests: the errCode WeChat answers to the next pay request (0 = paid). */
    public static void setNextPayResult(int errCode) {
        nextPayResult = errCode;
    }
}
