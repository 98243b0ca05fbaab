/*
 * Checks whether the calling process or this app holds a given permission. Any exception from the
 * check is logged, reported to CrashManager with the permission name, and treated as not granted.
 */
package com.bradedex.utils

import android.content.Context
import android.content.pm.PackageManager
import com.bradedex.common.core.crash.CrashManager
import org.json.JSONObject

object PermissionUtils {
    private val TAG = PermissionUtils::class.java.simpleName

    fun hasPermission(context: Context, permission: String): Boolean {
        return try {
            context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        } catch (exception: Exception) {
            Logger.error(TAG, "Exception occurred while checking for permission $permission", exception)
            CrashManager.instance.reportError(Utils.tag, "hasPermission", exception, JSONObject().put("params","permission : $permission").toString())
            // Because false is also returned on failure, callers cannot tell a denied permission
            // from a check that threw.
            false
        }
    }
}
