/*
 * Reads and writes SDK state (device identifiers, a location, an installed-package list,
 * per-feature permission flags, an app install time and a config update time) in one key-value
 * store opened through KeyValueStore.getOrCreate with SP_FILE_NAME and the application context
 * held in SdkGlobals. Every store accessor re-fetches the store on each call and does nothing, or
 * returns a fallback, when SdkGlobals.appContext is null, so values only persist once that context
 * is set. Each put/get pair shares one key constant; package lists and locations are flattened to
 * comma-separated strings on write and split back on read. Most String getters turn failures into
 * an empty string and report them to CrashManager, while every boolean flag falls back to true.
 */
package com.bradedex.utils

import android.content.Context
import android.location.Location
import android.text.TextUtils
import com.bradedex.base.KeyValueStore
import com.bradedex.base.SdkGlobals
import com.bradedex.common.core.crash.CrashManager

/**
 * Holds no instance state; every member lives in the companion object and is reached statically.
 */
class Utils {

    companion object {
        /**
         * Store name passed to every getOrCreate call in this file, so all keys below live in the
         * same store.
         */
        const val SP_FILE_NAME = "bmax_sdk_info"
        private val TAG = Utils::class.java.simpleName
        const val SP_KEY_OAID = "sp_key_oaid"
        const val SP_KEY_IMEI = "spk_key_imei"
        const val SP_KEY_ANDROID_ID = "sp_key_android_id"
        const val SP_KEY_LOCATION = "sp_key_location"
        const val SP_KEY_ADDRESS = "sp_key_address"
        const val SP_KEY_INSTALL_PACKAGES = "sp_key_install_packages"
        const val SP_KEY_CAN_USE_OAID = "sp_key_can_use_oaid"
        const val SP_KEY_CAN_USE_PHONE_STATE = "sp_key_can_use_phonestate"
        const val SP_KEY_CAN_USE_LOCATION = "sp_key_can_use_location"
        const val SP_KEY_CAN_USE_ADDRESS = "sp_key_can_use_address"
        const val SP_KEY_CAN_NETWORK_STATE = "sp_key_can_network_state"
        const val SP_KEY_CAN_STORAGE_PERMISSION = "sp_key_can_storage_permission"
        const val SP_KEY_CAN_INSTALL_PACKAGES = "sp_key_can_install_packages"
        /**
         * The only key here written with putLongTermValue and read with getLongTermValue instead
         * of the plain put/get pair.
         */
        const val SP_KEY_APP_INSTALL_TIME = "sp_key_app_install_time"
        const val SP_KEY_OAID_CERT_NAME = "sp_key_oaid_cert_name"
        const val SP_KEY_CONFIG_UPDATE_TIME = "sp_config_update_time"
        /**
         * 10000 milliseconds, i.e. ten seconds.
         */
        const val TIMEOUT_MILLIS: Long = 10000

        /**
         * Exposes the class's simple name; every CrashManager and Log call in this file passes it
         * as the tag.
         */
        val tag: String
            get() = TAG

        /**
         * Parses the comma-joined string written by putInstallPackages back into a list of package
         * names.
         */
        val installPackages: MutableList<String>?
            get() {
                val context = SdkGlobals.appContext
                if (context != null) {
                    try {
                        val value = KeyValueStore.getOrCreate(context, SP_FILE_NAME).getValue(SP_KEY_INSTALL_PACKAGES, "")
                        if (value is String) {
                            // Example: a stored "a,b," splits into ["a", "b", ""], and the
                            // emptiness check below drops the trailing blank left by the writer's
                            // final comma, giving [a, b].
                            val stringArray: Array<String> = value.split(",").toTypedArray()
                            val arrayList: MutableList<String> = ArrayList()
                            for (data in stringArray) {
                                if (!TextUtils.isEmpty(data)) {
                                    arrayList.add(data)
                                }
                            }
                            return arrayList
                        }
                    } catch (e: Exception) {
                        CrashManager.instance.reportError(tag, "spGetInstallPackages", e)
                    }
                }
                // Null only when there is no context, the store throws, or the stored value is not
                // a String; a stored String with no names yields an empty list instead.
                return null
            }

        /**
         * Declared nullable but returns an empty string on each path without a String: no context,
         * a non-String value, or a thrown exception, which is also reported.
         */
        val macAddress: String?
            get() {
                val context = SdkGlobals.appContext
                if (context != null) {
                    try {
                        val value = KeyValueStore.getOrCreate(context, SP_FILE_NAME).getValue(SP_KEY_ADDRESS, "")
                        return if (value is String) {
                            value
                        } else ""
                    } catch (e: Exception) {
                        CrashManager.instance.reportError(tag, "spGetMacAddress", e)
                        return ""
                    }
                }
                return ""
            }

        /**
         * Same empty-string fallback and reporting as macAddress, for the name written by
         * putOaidCertName.
         */
        val oaidCertName: String?
            get() {
                val context = SdkGlobals.appContext
                if (context != null) {
                    try {
                        val value = KeyValueStore.getOrCreate(context, SP_FILE_NAME).getValue(SP_KEY_OAID_CERT_NAME, "")
                        return if (value is String) {
                            value
                        } else ""
                    } catch (e: Exception) {
                        CrashManager.instance.reportError(tag, "spGetOaidCertName", e)
                        return ""
                    }
                }
                return ""
            }

        /**
         * Rebuilds a Location from the "latitude,longitude,accuracy,time" string written by
         * putLocation.
         */
        val location: Location?
            get() {
                val context = SdkGlobals.appContext
                if (context != null) {
                    try {
                        val value = KeyValueStore.getOrCreate(context, SP_FILE_NAME).getValue(SP_KEY_LOCATION, "")
                        if (value is String) {
                            val location = Location("")
                            // Example: "31.2,121.5,12,1000" gives latitude 31.2, longitude 121.5,
                            // accuracy 12.0 and time 1000.
                            val strArrSplit = value.split(",").toTypedArray()
                            // An empty field leaves that Location property at its default instead
                            // of failing the whole parse.
                            if (strArrSplit[0].length > 0) {
                                location.latitude = strArrSplit[0].toDouble()
                            }
                            if (strArrSplit[1].length > 0) {
                                location.longitude = strArrSplit[1].toDouble()
                            }
                            if (strArrSplit[2].length > 0) {
                                location.accuracy = strArrSplit[2].toFloat()
                            }
                            if (strArrSplit[3].length > 0) {
                                location.time = strArrSplit[3].toLong()
                            }
                            // A stored string with fewer than four comma-separated fields makes
                            // the indexing throw, and a non-numeric field makes the conversion
                            // throw; both are swallowed unreported and end in the null below.
                            return location
                        }
                    } catch (e: Exception) {
                    }
                }
                return null
            }

        /**
         * Returns the stored String as is, or an empty string when there is no context, the value
         * is not a String, or the read throws (reported).
         */
        val androidId: String?
            get() {
                if (SdkGlobals.appContext != null) {
                    try {
                        val value = KeyValueStore.getOrCreate(SdkGlobals.appContext!!, SP_FILE_NAME).getValue(SP_KEY_ANDROID_ID, "")
                        if (value is String) {
                            return value
                        }
                    } catch (e: Exception) {
                        CrashManager.instance.reportError(tag, "spGetAndroidId", e)
                    }
                }
                return ""
            }

        /**
         * Same empty-string fallback and reporting as macAddress, for the value written by
         * putImeis.
         */
        val imeis: String?
            get() {
                val context = SdkGlobals.appContext
                if (context != null) {
                    try {
                        val value = KeyValueStore.getOrCreate(context, SP_FILE_NAME).getValue(SP_KEY_IMEI, "")
                        return if (value is String) {
                            value
                        } else ""
                    } catch (e: Exception) {
                        CrashManager.instance.reportError(tag, "spGetImeis", e)
                        return ""
                    }
                }
                return ""
            }

        /**
         * Passes 10 as the store default but returns -1 when there is no context or the read
         * fails; the as Int cast throws ClassCastException for a non-Int stored value, which is
         * reported and also ends at -1.
         */
        val configUpdateTime: Int
            get() {
                val context = SdkGlobals.appContext
                if (context != null) {
                    try {
                        return KeyValueStore.getOrCreate(context, SP_FILE_NAME).getValue(SP_KEY_CONFIG_UPDATE_TIME, 10) as Int
                    } catch (e: Exception) {
                        CrashManager.instance.reportError(tag, "spGetTime", e)
                    }
                }
                return -1
            }

        /**
         * Unlike the other identifier getters, yields null rather than an empty string when there
         * is no context or the read throws; the nullable cast lets a null from the store pass
         * through.
         */
        val oaid: String?
            get() {
                val context = SdkGlobals.appContext
                if (context != null) {
                    return try {
                        KeyValueStore.getOrCreate(context, SP_FILE_NAME).getValue(SP_KEY_OAID, "") as String?
                    } catch (e: Exception) {
                        Log.error(tag, "spGetOaidAsyc  e! ", e)
                        CrashManager.instance.reportError(tag, "spGetOaidAsyc", e)
                        null
                    }
                }
                return null
            }

        /**
         * Reads the long-term slot written by putOaid; because that method skips empty values
         * there, this can still hold an earlier identifier after oaid has been set to empty.
         */
        val oaidLongTerm: String?
            get() {
                val context = SdkGlobals.appContext
                if (context != null) {
                    return try {
                        KeyValueStore.getOrCreate(context, SP_FILE_NAME).getLongTermValue(SP_KEY_OAID, "") as String?
                    } catch (e: Exception) {
                        Log.error(tag, "spGetOaidLongTermAsyc  e! ", e)
                        CrashManager.instance.reportError(tag, "spGetOaidLongTermAsyc", e)
                        null
                    }
                }
                return null
            }

        /**
         * True is both the store default and the result with no context or a non-Boolean value;
         * there is no try block, so a store exception reaches the caller.
         */
        val canUseOaid: Boolean
            get() {
                val context = SdkGlobals.appContext
                if (context != null) {
                    val value = KeyValueStore.getOrCreate(context, SP_FILE_NAME).getValue(SP_KEY_CAN_USE_OAID, true)
                    if (value is Boolean) {
                        return value
                    }
                }
                return true
            }

        /**
         * Reads the value put by putAppInstallTime from the long-term slot, returning 0 with no
         * context or after a reported exception.
         */
        val appInstallTime: Long?
            get() {
                val context = SdkGlobals.appContext
                val defaultTime: Long? = 0L
                if (context != null) {
                    return try {
                        KeyValueStore.getOrCreate(context, SP_FILE_NAME).getLongTermValue(SP_KEY_APP_INSTALL_TIME, 0L)
                    } catch (e: Exception) {
                        CrashManager.instance.reportError(tag, "spGetAppInstallTime", e)
                        defaultTime
                    }
                }
                return defaultTime
            }

        /**
         * Same true-by-default rule and uncaught store exceptions as canUseOaid.
         */
        val canUsePhoneState: Boolean
            get() {
                if (SdkGlobals.appContext != null) {
                    val value = KeyValueStore.getOrCreate(SdkGlobals.appContext!!, SP_FILE_NAME).getValue(SP_KEY_CAN_USE_PHONE_STATE, true)
                    if (value is Boolean) {
                        return value
                    }
                }
                return true
            }

        /**
         * Same true-by-default rule and uncaught store exceptions as canUseOaid.
         */
        val canUseLocation: Boolean
            get() {
                val context = SdkGlobals.appContext
                if (context != null) {
                    val value = KeyValueStore.getOrCreate(context, SP_FILE_NAME).getValue(SP_KEY_CAN_USE_LOCATION, true)
                    if (value is Boolean) {
                        return value
                    }
                }
                return true
            }

        /**
         * Same true-by-default rule and uncaught store exceptions as canUseOaid.
         */
        val canUseAddress: Boolean
            get() {
                val context = SdkGlobals.appContext
                if (context != null) {
                    val value = KeyValueStore.getOrCreate(context, SP_FILE_NAME).getValue(SP_KEY_CAN_USE_ADDRESS, true)
                    if (value is Boolean) {
                        return value
                    }
                }
                return true
            }

        /**
         * Same true-by-default rule and uncaught store exceptions as canUseOaid.
         */
        val canStoragePermission: Boolean
            get() {
                if (SdkGlobals.appContext != null) {
                    val value = KeyValueStore.getOrCreate(SdkGlobals.appContext!!, SP_FILE_NAME).getValue(SP_KEY_CAN_STORAGE_PERMISSION, true)
                    if (value is Boolean) {
                        return value
                    }
                }
                return true
            }

        /**
         * Same true-by-default rule and uncaught store exceptions as canUseOaid.
         */
        val canNetworkState: Boolean
            get() {
                val context = SdkGlobals.appContext
                if (context != null) {
                    val value = KeyValueStore.getOrCreate(context, SP_FILE_NAME).getValue(SP_KEY_CAN_NETWORK_STATE, true)
                    if (value is Boolean) {
                        return value
                    }
                }
                return true
            }

        /**
         * Same true-by-default rule and uncaught store exceptions as canUseOaid.
         */
        val canInstallPackages: Boolean
            get() {
                val context = SdkGlobals.appContext
                if (context != null) {
                    val value = KeyValueStore.getOrCreate(context, SP_FILE_NAME).getValue(SP_KEY_CAN_INSTALL_PACKAGES, true)
                    if (value is Boolean) {
                        return value
                    }
                }
                return true
            }

        /**
         * Value read back by configUpdateTime; with no context the write is skipped silently, and
         * store exceptions are reported, not thrown.
         */
        fun putConfigUpdateTime(updateTime: Int) {
            if (SdkGlobals.appContext != null) {
                try {
                    KeyValueStore.getOrCreate(SdkGlobals.appContext!!, SP_FILE_NAME).putValue(SP_KEY_CONFIG_UPDATE_TIME, updateTime)
                } catch (e: Exception) {
                    CrashManager.instance.reportError(tag, "spPutTime", e)
                }
            }
        }

        /**
         * An empty list is ignored, so a previously stored list stays in place; there is no try
         * block, so a store exception propagates.
         */
        fun putInstallPackages(packageList: List<String>) {
            val context = SdkGlobals.appContext
            if (context != null && !packageList.isEmpty()) {
                // Every package name is followed by a comma, including the last one
                val builder = StringBuilder()
                // Example: [a, b] is stored as "a,b,", which installPackages splits and filters
                // back to [a, b].
                for (packageName in packageList) {
                    builder.append(packageName)
                    builder.append(",")
                }
                KeyValueStore.getOrCreate(context, SP_FILE_NAME).putValue(SP_KEY_INSTALL_PACKAGES, builder.toString())
            }
        }

        /**
         * Like the other flag setters, this skips the write with no context and has no try block,
         * so a store exception reaches the caller; the getter with the same key reads it back.
         */
        fun putCanStoragePermission(enabled: Boolean) {
            val context = SdkGlobals.appContext
            if (context != null) {
                KeyValueStore.getOrCreate(context, SP_FILE_NAME).putValue(SP_KEY_CAN_STORAGE_PERMISSION, java.lang.Boolean.valueOf(enabled))
            }
        }

        fun putCanUseOaid(enabled: Boolean) {
            val context = SdkGlobals.appContext
            if (context != null) {
                KeyValueStore.getOrCreate(context, SP_FILE_NAME).putValue(SP_KEY_CAN_USE_OAID, java.lang.Boolean.valueOf(enabled))
            }
        }

        fun putCanInstallPackages(enabled: Boolean) {
            val context = SdkGlobals.appContext
            if (context != null) {
                KeyValueStore.getOrCreate(context, SP_FILE_NAME).putValue(SP_KEY_CAN_INSTALL_PACKAGES, java.lang.Boolean.valueOf(enabled))
            }
        }

        /**
         * Writes through putLongTermValue, matching the getLongTermValue read in appInstallTime; a
         * plain getValue on this key would not read this slot.
         */
        fun putAppInstallTime(installTime: Long) {
            val context = SdkGlobals.appContext
            if (context != null) {
                try {
                    KeyValueStore.getOrCreate(context, SP_FILE_NAME).putLongTermValue(SP_KEY_APP_INSTALL_TIME, java.lang.Long.valueOf(installTime))
                } catch (e: Exception) {
                    CrashManager.instance.reportError(tag, "spPutAppInstallTime", e)
                }
            }
        }

        fun putCanUsePhoneState(enabled: Boolean) {
            val context = SdkGlobals.appContext
            if (context != null) {
                KeyValueStore.getOrCreate(context, SP_FILE_NAME).putValue(SP_KEY_CAN_USE_PHONE_STATE, java.lang.Boolean.valueOf(enabled))
            }
        }

        fun putCanUseLocation(enabled: Boolean) {
            val context = SdkGlobals.appContext
            if (context != null) {
                KeyValueStore.getOrCreate(context, SP_FILE_NAME).putValue(SP_KEY_CAN_USE_LOCATION, java.lang.Boolean.valueOf(enabled))
            }
        }

        fun putCanUseAddress(enabled: Boolean) {
            val context = SdkGlobals.appContext
            if (context != null) {
                KeyValueStore.getOrCreate(context, SP_FILE_NAME).putValue(SP_KEY_CAN_USE_ADDRESS, java.lang.Boolean.valueOf(enabled))
            }
        }

        fun putCanNetworkState(enabled: Boolean) {
            val context = SdkGlobals.appContext
            if (context != null) {
                KeyValueStore.getOrCreate(context, SP_FILE_NAME).putValue(SP_KEY_CAN_NETWORK_STATE, java.lang.Boolean.valueOf(enabled))
            }
        }

        /**
         * Read back by androidId; failures are reported, not thrown.
         */
        fun putAndroidId(androidId: String) {
            val context = SdkGlobals.appContext
            if (context != null) {
                try {
                    KeyValueStore.getOrCreate(context, SP_FILE_NAME).putValue(SP_KEY_ANDROID_ID, androidId)
                } catch (e: Exception) {
                    CrashManager.instance.reportError(tag, "spPutAndroidId", e)
                }
            }
        }

        /**
         * Read back by macAddress; failures are reported, not thrown.
         */
        fun putMacAddress(address: String) {
            val context = SdkGlobals.appContext
            if (context != null) {
                try {
                    KeyValueStore.getOrCreate(context, SP_FILE_NAME).putValue(SP_KEY_ADDRESS, address)
                } catch (e: Exception) {
                    CrashManager.instance.reportError(tag, "spPutMacAddress", e)
                }
            }
        }

        /**
         * Read back by oaidCertName; failures are reported, not thrown.
         */
        fun putOaidCertName(name: String) {
            val context = SdkGlobals.appContext
            if (context != null) {
                try {
                    KeyValueStore.getOrCreate(context, SP_FILE_NAME).putValue(SP_KEY_OAID_CERT_NAME, name)
                } catch (e: Exception) {
                    CrashManager.instance.reportError(tag, "spPutOaidCertName", e)
                }
            }
        }

        /**
         * Stores the four-field string from serializeLocation that location parses; accuracy loses
         * its fractional part on the round trip.
         */
        fun putLocation(location: Location) {
            val context = SdkGlobals.appContext
            if (context != null) {
                try {
                    val strSerializeLocation = serializeLocation(location)
                    if (strSerializeLocation != null) {
                        KeyValueStore.getOrCreate(context, SP_FILE_NAME).putValue(SP_KEY_LOCATION, strSerializeLocation)
                    }
                } catch (e: Exception) {
                    CrashManager.instance.reportError(tag, "spPutLocation", e)
                }
            }
        }

        /**
         * Feeds both oaid and oaidLongTerm from one store handle; if putValue throws, the
         * long-term write is not attempted, and the exception is logged and reported.
         */
        fun putOaid(oaidValue: String) {
            val context = SdkGlobals.appContext
            if (context != null) {
                try {
                    val orCreate = KeyValueStore.getOrCreate(context, SP_FILE_NAME)
                    orCreate.putValue(SP_KEY_OAID, oaidValue)
                    // Only non-empty values overwrite the long-term copy
                    if (!TextUtils.isEmpty(oaidValue)) {
                        orCreate.putLongTermValue(SP_KEY_OAID, oaidValue)
                    }
                } catch (e: Exception) {
                    Log.error(tag, "spPutOaid  e! ", e)
                    CrashManager.instance.reportError(tag, "spPutOaid", e)
                }
            }
        }

        /**
         * Read back by imeis; failures are reported, not thrown.
         */
        fun putImeis(imeis: String) {
            val context = SdkGlobals.appContext
            if (context != null) {
                try {
                    KeyValueStore.getOrCreate(context, SP_FILE_NAME).putValue(SP_KEY_IMEI, imeis)
                } catch (e: Exception) {
                    CrashManager.instance.reportError(tag, "spPutImeis", e)
                }
            }
        }

        /**
         * Produces "latitude,longitude,accuracy,time" in the field order location expects; on an
         * exception it reports the error and returns whatever was appended so far.
         */
        private fun serializeLocation(location: Location): String? {
            val sb = StringBuilder()
            return try {
                sb.append(location.latitude)
                sb.append(",")
                sb.append(location.longitude)
                sb.append(",")
                // Truncates accuracy toward zero, e.g. 12.7f becomes 12, so location reads it back
                // as 12.0.
                sb.append(location.accuracy.toInt())
                sb.append(",")
                sb.append(location.time)
                sb.toString()
            } catch (e: Exception) {
                CrashManager.instance.reportError(tag, "serializeLocation", e)
                sb.toString()
            }
        }
    }
}
