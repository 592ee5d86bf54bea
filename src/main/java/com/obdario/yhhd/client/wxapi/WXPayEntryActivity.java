/*
 * Receives the payment result from WeChat: onCreate and onNewIntent hand the incoming intent to
 * the SDK, which calls onResp on this activity. onResp posts a success event on the default
 * EventBus or shows a failure toast, then finishes, so the screen never stays open. An intent the
 * SDK can't handle finishes the activity at once.
 */
package com.obdario.yhhd.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obdario.yhhd.client.bean.MessageEvent;
import com.obdario.yhhd.client.config.EntpConstant;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat starts this class (found by name in the wxapi package) with the result of a payment.
 * A paid result is announced as the "OrderPayed" event; any other result says that the payment failed.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, EntpConstant.WX_APPID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest result instead of the one that first
        // created the activity.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any code other than ERR_OK, including a cancel by the user, is treated as a failure.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new MessageEvent("OrderPayed"));
        } else {
            Toast.makeText(this, "微信支付,失败!", Toast.LENGTH_SHORT).show();
        }
        // Finishing after either branch closes the screen as soon as the single result is handled.
        finish();
    }
}
