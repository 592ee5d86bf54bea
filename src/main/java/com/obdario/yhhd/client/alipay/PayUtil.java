/*
 * Runs PayTask.payV2 on a new thread, reads "result" and "resultStatus" from the returned map, and
 * posts the outcome to the main thread, where the status picks one listener method. The listener
 * must not be null.
 */
package com.obdario.yhhd.client.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Alipay payment. The SDK call blocks, so it runs on a worker thread; the listener is called on the
 * main thread.
 */
public class PayUtil {

    public interface AlipayPayListener {
        void onPaySuccess(String resultInfo, String resultStatus);

        /** The payment is still being confirmed (resultStatus 8000). */
        void onPayIng(String resultInfo, String resultStatus);

        void onPayError(String resultInfo, String resultStatus);
    }

    public static void pay(final Activity activity, final String payInfo, final AlipayPayListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
                final String resultInfo = result.get("result");
                final String resultStatus = result.get("resultStatus");
                // A Handler on the main looper makes the listener run on the UI thread, whatever
                // thread did the payment.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Any status other than 9000 or 8000, null included, goes to onPayError.
                        if ("9000".equals(resultStatus)) {
                            listener.onPaySuccess(resultInfo, resultStatus);
                        } else if ("8000".equals(resultStatus)) {
                            listener.onPayIng(resultInfo, resultStatus);
                        } else {
                            listener.onPayError(resultInfo, resultStatus);
                        }
                    }
                });
            }
        }).start();
    }
}
