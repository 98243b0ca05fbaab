package com.brivelin.sixfootPro.biz.alive.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Intent

/**
 * Opens the first of the vendors' permission screens that exists on this device.
 */
object PermissionUtils {

    /**
     * Starts the first component that resolves, for a result with requestCode. False when none
     * resolves or the start fails.
     */
    fun launchFirstAvailable(activity: Activity?, requestCode: Int, vararg components: ComponentName): Boolean {
        if (activity == null) return false
        for (component in components) {
            val intent = Intent().setComponent(component)
            if (intent.resolveActivity(activity.packageManager) == null) continue
            try {
                activity.startActivityForResult(intent, requestCode)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }
}
