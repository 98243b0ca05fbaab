/*
 * Checks whether the device can provide location and, when it cannot, offers to send the user to
 * the system location settings. The check asks LocationManager about the GPS and network
 * providers. The dialog's positive button opens the settings screen, while the negative button
 * only dismisses it.
 */
package com.brivelin.sixfootPro.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import com.ads.base.utils.Trace
import com.brivelin.v2.common.dialog.IOSDialogBuilder

object LocationServiceHelper {
    private const val TAG = "LocationServiceHelper"

    fun isLocationServiceEnabled(context: Context): Boolean {
        // A missing service, or one that is not a LocationManager, yields false instead of a
        // crash.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        return locationManager?.let {
            // Either provider being on counts as enabled.
            it.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            it.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } ?: false
    }

    fun showLocationServiceDialog(
        activity: Activity,
        message: String = "需要打开系统定位开关"
    ) {
        Trace.debug(TAG, "showLocationServiceDialog: $message")
        IOSDialogBuilder(activity)
            .setTitle("温馨提示")
            .setMessage(message)
            .setPositiveButton("去设置") { _, _ ->
                openLocationSettings(activity)
            }
            .setNegativeButton("暂不开启")
            .show()
    }

    private fun openLocationSettings(context: Activity) {
        // Starting the settings screen can throw if no activity handles the action; the error is
        // only logged.
        try {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            context.startActivity(intent)
        } catch (e: Exception) {
            Trace.error(TAG, "Failed to open location settings: ${e.message}")
        }
    }
}
