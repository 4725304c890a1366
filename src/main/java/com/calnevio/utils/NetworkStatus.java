/*
 * Reports the kind of the active network connection as a small int code.
 */
package com.calnevio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus {
    /** -1 no network, 1 mobile (or other), 2 Wi-Fi. */
    public static int getNetWorkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is active but not yet connected counts as no network.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Any type other than Wi-Fi, such as Ethernet, gives 1.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
    }
}
