/*
 * Applies a publisher-supplied privacy controller to the identifiers the SDK may use, and derives
 * a hashed platform id. applyPrivacyControls stores the controller's substitute values in Utils
 * for each capability it denies, then records all the permission flags. platformId reads
 * ANDROID_ID only when phone state is allowed and otherwise returns the stored substitute, so
 * applyPrivacyControls must run first. hashUid turns an id into a lowercase hex SHA-1.
 */
package com.bradedex.base

import android.provider.Settings
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.sdk.UserPrivateController
import com.bradedex.utils.Logger
import com.bradedex.utils.Utils
import java.security.MessageDigest

internal object UidHelper {

    private val TAG = "UidHelper"

    /**
     * A null controller changes nothing. An exception partway through skips the remaining steps,
     * so the flag writes after the failing call do not happen.
     */
    fun applyPrivacyControls(controller: UserPrivateController?) {
        try {
            if (controller != null) {
                val oaid = controller.getOaid()
                if (oaid != null) {
                    Utils.putOaid(oaid)
                }
                // Substitutes are read only when the matching capability is denied. When it is
                // allowed, the controller's value getters are not called.
                if (!controller.canUsePhoneState()) {
                    val androidId = controller.getAndroidId()
                    if (androidId != null) {
                        Utils.putAndroidId(androidId)
                    }
                    // Each IMEI is followed by a comma, so [a, b] becomes "a,b,". A null list
                    // still stores an empty string.
                    val sb = StringBuilder()
                    val imeis = controller.getImeis()
                    if (imeis != null) {
                        for (imei in imeis) {
                            sb.append(imei).append(",")
                        }
                    }
                    Utils.putImeis(sb.toString())
                }
                if (!controller.canReadInstalledPackages()) {
                    val installedPackages = controller.getInstalledPackages()
                    if (installedPackages != null) {
                        Utils.putInstallPackages(installedPackages)
                    }
                }
                if (!controller.canUseLocation()) {
                    val location = controller.getLocation()
                    if (location != null) {
                        Utils.putLocation(location)
                    }
                }
                if (!controller.canUseMacAddress()) {
                    val macAddress = controller.getMacAddress()
                    if (macAddress != null) {
                        Utils.putMacAddress(macAddress)
                    }
                }

                // The flags are written on every non-null call, whatever happened to the
                // substitutes above.
                Utils.putCanUseLocation(controller.canUseLocation())
                Utils.putCanInstallPackages(controller.canReadInstalledPackages())
                Utils.putCanUseAddress(controller.canUseMacAddress())
                Utils.putCanNetworkState(controller.canUseNetworkState())
                Utils.putCanUseOaid(controller.canUseOaid())
                Utils.putCanUsePhoneState(controller.canUsePhoneState())
                Utils.putCanStoragePermission(controller.canUseStoragePermission())
            }
        } catch (t: Exception) {
            Logger.log(TAG, "SDK encountered an unexpected error while initializing the UID helper component; ${t.message}")
            com.bradedex.common.core.crash.CrashManager.instance.reportError(Utils.tag, "bootstrap", t)
        }
    }

    /**
     * Logs the SHA-1 of platformId at level 2. A null or blank id logs TEST_EMULATOR instead.
     */
    private fun logPublisherTestId() {
        try {
            val hashedPublisherId = hashUid(platformId)

            Logger.logWithLevel(2, TAG, "Publisher device Id is $hashedPublisherId")
        } catch (t: Exception) {
            Logger.log(TAG, "SDK encountered an unexpected error attempting to print the publisher test ID; ${t.message}")
        }
    }

    val platformId: String?
        get() {
            // Starts empty, so a missing context or a caught exception returns "" rather than
            // null.
            var platformId: String? = ""
            val context = SdkGlobals.appContext
            if (context != null) {
                try {
                    if (Utils.canUsePhoneState) {
                        platformId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                        // Falls back to the Settings.System entry when the secure setting returns
                        // null.
                        if (platformId == null) {
                            platformId = Settings.System.getString(context.contentResolver, Settings.System.ANDROID_ID)
                        }
                    } else {
                        // Returns the substitute id stored by applyPrivacyControls, which is set
                        // only when the controller supplied a non-null one.
                        return Utils.androidId
                    }
                } catch (e: Exception) {
                    Logger.log(TAG, "SDK encountered unexpected error in getting the Platform Id; ", e)
                    CrashManager.instance.reportError(Utils.tag, "platformId.get", e)
                }
            }
            return platformId
        }

    /**
     * Always uses SHA-1. Null or blank input returns TEST_EMULATOR instead of a hash, and a digest
     * failure returns null.
     */
    fun hashUid(id: String?): String? {
        return digest(id, "SHA-1")
    }

    private fun digest(uid: String?, algorithm: String): String? {
        if (uid == null) {
            return "TEST_EMULATOR"
        }
        try {
            if (uid.trim().isEmpty()) {
                return "TEST_EMULATOR"
            }
            // Hashes the UTF-8 bytes. SHA-1 yields 20 bytes, so the result has 40 hex characters.
            val bytes = MessageDigest.getInstance(algorithm).apply { update(uid.toByteArray(Charsets.UTF_8)) }.digest()
            val sb = StringBuilder()
            // Example: byte -1 gives 0xFF + 0x100 = 0x1FF, so "1ff" becomes "ff". Byte 10 gives
            // "10a", which becomes "0a".
            for (b in bytes) {
                // two hex digits per byte, leading zero kept
                sb.append(((b.toInt() and 0xFF) + 0x100).toString(16).substring(1))
            }
            return sb.toString()
        } catch (t: Exception) {
            Logger.log(TAG, "SDK encountered an unexpected error attempting to get digested UID; ${t.message}")
            CrashManager.instance.reportError(Utils.tag, "getDigested", t)
            return null
        }
    }
}
