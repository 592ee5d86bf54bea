/*
 * Turns the server's payment parameter JSON into a PayReq and registers the app id taken from that
 * JSON with a new IWXAPI. It then sends the request, which hands over to WeChat; the outcome
 * arrives later in WXPayEntryActivity.
 */
package com.obdario.yhhd.client.wxapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat payment. There is no listener: WeChat answers through WXPayEntryActivity, which posts
 * MessageEvent("OrderPayed") when paid.
 */
public class WxPayUtil {

    /**
     * params is the server's weixinTransParameters JSON (appid, partnerid, prepayid, package,
     * noncestr, timestamp, sign).
     */
    public static void pay(Context context, String params) {
        PayReq req = new PayReq();
        try {
            // Only text that can't be parsed reaches the catch; a missing field becomes "" through
            // optString and is still sent.
            JSONObject json = new JSONObject(params);
            req.appId = json.optString("appid");
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            // The SDK names this field packageValue because package is a Java keyword.
            req.packageValue = json.optString("package");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.sign = json.optString("sign");
        } catch (JSONException e) {
            Log.e("WxPayUtil", "bad pay parameters: " + params, e);
            return;
        }
        // Created with a null app id; registerApp on the next line supplies the one from the
        // parameters.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(req.appId);
        // The boolean from sendReq is not read, so the only outcome report is the one
        // WXPayEntryActivity receives.
        api.sendReq(req);
    }
}
