// Stand-in for the Alipay SDK's PayTask and the Alipay app behind it: a payment is answered
// "cancelled" (6001) unless a test set another outcome. A paid one is confirmed to the merchant's
// server, as Alipay's gateway would, by fetching the pay URL that the server handed out.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests: the resultStatus Alipay answers to the next payment ("9000" paid, "8000" in progress). */
    public static synchronized void setNextResult(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /** Returns resultStatus, result (the order string once paid or in progress) and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // No payment page is shown and the call returns at once; Alipay's PayTask opens Alipay and
        // blocks until the user finishes.
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus;
            nextResultStatus = "6001";
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        boolean reached = "9000".equals(status) || "8000".equals(status);
        if ("9000".equals(status)) {
            Gateway.confirm(orderInfo);
        }
        result.put("result", reached ? orderInfo : "");
        result.put("memo", "6001".equals(status) ? "用户中途取消" : "");
        return result;
    }
}
