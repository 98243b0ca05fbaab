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
        boolean online;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                online = true;
            } else {
                networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                online = false;
                if (networkInfo != null) {
                    NetworkInfo.State state = networkInfo.getState();
                    online = false;
                    if (state == NetworkInfo.State.CONNECTED) {
                        online = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            online = false;
        }
        return online;
    }
}
