/*
 * Both checks read the active NetworkInfo and count a network only when it is connected, so a
 * network that is absent or still connecting reads as none.
 */
package com.obdario.yhhd.client.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Current network state.
 */
public class ConnectivityHelper {

    private static final int NETWORK_NONE = -1;
    private static final int NETWORK_OTHER = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_MOBILE = 2;

    public static boolean isConnectivityAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * -1 no network, 1 Wi-Fi, 2 mobile, 0 any other type.
     */
    public static int getAPNType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        // Any type other than Wi-Fi and mobile, such as Ethernet, gives 0.
        return NETWORK_OTHER;
    }

    private static NetworkInfo activeNetwork(Context context) {
        // A missing ConnectivityManager is handled like having no active network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
