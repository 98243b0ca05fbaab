/*
 * Exposes device facts that are read from Build on every access, plus a best-effort IMEI lookup.
 * The imei getter prefers the value stored in Utils.imeis and queries TelephonyManager only when
 * use of phone state is allowed, nothing is stored and READ_PHONE_STATE is granted. Errors are
 * logged and lead to null rather than being thrown.
 */
package com.bradedex.base

import android.Manifest
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.bradedex.utils.Log
import com.bradedex.utils.PermissionUtils
import com.bradedex.utils.Utils

object DeviceInfo {
    val MANUFACTURER: String
        get() = Build.MANUFACTURER

    val OS_VERSION: String
        get() = Build.VERSION.RELEASE

    val OS_NAME: String
        get() = "Android"

    val MODEL: String
        get() = Build.MODEL

    fun isKitKatOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    }


    /**
     * Returns null if SdkGlobals has no app context. If phone state may not be used, it returns
     * the stored value even when that is null. A non-empty stored value is returned without any
     * query.
     */
    val imei: String?
        get() {
            val context = SdkGlobals.appContext ?: return null
            var imei: String? = null
            try {
                val storedImei = Utils.imeis
                if (!Utils.canUsePhoneState) {
                    return storedImei // if it is not allowed use stored one or null
                }
                if (!TextUtils.isEmpty(storedImei)) {
                    return storedImei // no need to call device info for imei
                }
                // Check if the permission is granted
                if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    val telephonyManager =
                        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    imei = readImei(telephonyManager)
                } else {
                    Log.errorChunked(TAG, "Missing permission: READ_PHONE_STATE")
                }
            } catch (e: SecurityException) {
                Log.error(TAG, "SecurityException while accessing IMEI: ", e)
            } catch (e: Exception) {
                Log.error(TAG, "Exception while accessing IMEI: ", e)
            }
            return imei
        }

    /**
     * On API 26 and later this uses getImei, and on older versions deviceId. A SecurityException
     * here yields null, and any other exception propagates to the getter's catch blocks.
     */
    private fun readImei(telephonyManager: TelephonyManager): String? {
        var imei: String? = null
        try {
            imei =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) telephonyManager.imei else telephonyManager.deviceId
        } catch (err: SecurityException) {
            imei = null
            Log.errorChunked("DeviceInfo", "getIMEI error: " + err.message)
        }
        return imei
    }

    /**
     * The imei getter logs under this tag, while readImei uses a literal tag.
     */
    val TAG = DeviceInfo::class.java.simpleName
}
