// Stand-in for the WeChat SDK's IWXAPI: registration is recorded and a pay request is answered by
// the stand-in WeChat app (see WXAPIFactory).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Only pay requests can be sent here; the SDK's sendReq takes any BaseReq.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands the request to WeChat, which later starts the app's wxapi.WXPayEntryActivity with the result. */
    boolean sendReq(PayReq req);

    /** Passes a result that WeChat sent with the intent to the handler; false when the intent holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
