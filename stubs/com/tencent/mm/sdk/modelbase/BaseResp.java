// Stand-in for the WeChat SDK's BaseResp: the outcome WeChat reports for a request.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    /**
     * Only two codes exist here; the SDK also defines ERR_COMM, ERR_AUTH_DENIED and others.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
}
