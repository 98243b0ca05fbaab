package com.brivelin.sixfoot.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Static connectivity checks. It is not meant to be instantiated.
 */
public class NetworkUtils {
    private NetworkUtils(){
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = manager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // The wifi NetworkInfo may be null when the device does not report that
        // type.
        return wifi != null && wifi.isConnected();
    }

    /**
     * Returns true when the mobile or the Wi-Fi network is CONNECTED. Both types absent or any
     * exception give false.
     */
    public static boolean isNetworkOnline(Context context) {
        boolean bool;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo local = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (local != null && local.getState() == NetworkInfo.State.CONNECTED) {
                bool = true;
            } else {
                local = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                bool = false;
                if (local != null) {
                    NetworkInfo.State localState = local.getState();
                    NetworkInfo.State localState2 = NetworkInfo.State.CONNECTED;
                    bool = false;
                    if (localState == localState2) {
                        bool = true;
                    }
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
            bool = false;
        }
        return bool;
    }
}
