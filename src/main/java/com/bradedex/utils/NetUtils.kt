package com.bradedex.utils

import android.content.Context
import android.net.ConnectivityManager
import com.bradedex.base.SdkGlobals

/**
 * The device's connection type for the BMax requests and events (absent from the tree; written from
 * its callers EventNetworkRequest and AbstractConfigManager): "wifi", "mobile", "none" or "unknown".
 */
object NetUtils {
    val networkType: String?
        get() {
            val context = SdkGlobals.appContext ?: return "unknown"
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return "unknown"
            @Suppress("DEPRECATION")
            val info = cm.activeNetworkInfo ?: return "none"
            @Suppress("DEPRECATION")
            return when (info.type) {
                ConnectivityManager.TYPE_WIFI -> "wifi"
                ConnectivityManager.TYPE_MOBILE -> "mobile"
                else -> "unknown"
            }
        }

    fun getConnectType(): String? = networkType
}
