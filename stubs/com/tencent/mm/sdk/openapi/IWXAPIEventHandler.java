// Stand-in for the WeChat SDK's IWXAPIEventHandler: receives WeChat's response to a request.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    /**
     * The SDK's handler also has onReq, which does not exist here.
     */
    void onResp(BaseResp resp);
}
