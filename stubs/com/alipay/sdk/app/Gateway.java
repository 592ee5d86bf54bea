// Part of the pay SDK stand-ins: the pay gateway's notice to the merchant's server that a payment
// went through, sent by fetching the payment's confirmation address.
package com.alipay.sdk.app;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Gateway {

    private Gateway() {
    }

    /** Fetches the address (when it is one) on a thread of its own and waits for the answer. */
    public static void confirm(final String address) {
        if (address == null || !address.startsWith("http")) {
            return;
        }
        Thread notice = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        while (in.read() != -1) {
                            // the answer only says whether the server took it
                        }
                    }
                } catch (IOException e) {
                    // the gateway tries no more
                }
            }
        });
        notice.start();
        try {
            notice.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
