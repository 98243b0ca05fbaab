/*
 * Stand-in for PLDroidPlayer (com.pili.pldroid.player, Qiniu's player SDK; a vendor library that can't be had
 * here), as far as the project's copy of its engine front end (com.qiniu.qplayer.mediaEngine.MediaPlayer) calls it.
 * Device and network facts the engine reports: read from android.os.Build and ConnectivityManager;
 * Wi-Fi/GSM details ([name, signal]) are not read (null).
 */
package com.pili.pldroid.player.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkInfoUtils {

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getHardwareDecodeInfo(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getSocInfo(Context context) {
        return Build.HARDWARE;
    }

    /** "WIFI", "None" or the mobile network's type name. */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "None";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getSubtypeName();
    }

    public static String[] getWifiInfo(Context context) {
        return null;
    }

    public static String[] getGsmInfo(Context context) {
        return null;
    }

    public static boolean isNumeric(String text) {
        return text != null && text.matches("-?\\d+");
    }

    /** Null as "", anything else trimmed. */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }
}
