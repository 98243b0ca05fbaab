/*
 * Reports connectivity through the per-type ConnectivityManager queries: one method checks wifi
 * alone and the other checks mobile or wifi.
 */
package com.brivelin.sixfoot.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils2 {
    private NetworkUtils2(){}

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing wifi NetworkInfo counts as not connected.
        return wifiNetwork != null && wifiNetwork.isConnected();

    }

    public static boolean isAnyNetworkConnected(Context context) {
        boolean isAnyNetWorkConnected = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // Mobile is checked first and wifi second; no other network type is consulted, so only
            // these two can make the result true.
            NetworkInfo mNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mNetworkInfo != null
                    && mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return isAnyNetWorkConnected;
            } else {
                mNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mNetworkInfo != null
                        && mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return isAnyNetWorkConnected;
                } else {
                    isAnyNetWorkConnected = false;
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null service, is printed and reported as no connection.
            e.printStackTrace();
            isAnyNetWorkConnected = false;
        }
        return isAnyNetWorkConnected;
    }

}
