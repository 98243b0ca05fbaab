/*
 * Keeps older method names working by forwarding each call, with the same Context, to
 * NetworkUtils2.
 */
package com.brivelin.sixfoot.utils;

import android.content.Context;

/**
 * Connectivity checks under the names the older screens call; the checks are NetworkUtils2's.
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkUtils2.isWifiConnected(context);
    }

    /**
     * isNetworkAvailable, isConnected and isNetworkConnected give the same any-network answer.
     * Only isWifiConnected asks something narrower.
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils2.isAnyNetworkConnected(context);
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils2.isAnyNetworkConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils2.isAnyNetworkConnected(context);
    }
}
