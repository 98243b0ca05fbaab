/*
 * Identifies the device maker from Build fields and checks whether the app may start activities
 * from the background on makers that gate this. isBackgroundPermissionGranted branches on the
 * lower-cased manufacturer. Xiaomi and Redmi are checked through a reflective AppOpsManager call,
 * and vivo through the maker's permission content provider. Every other maker is reported as
 * allowed.
 */
package com.brivelin.sixfootPro.biz.alive.utils

import android.app.AppOpsManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Process

object OSUtils {

    /**
     * Read and lower-cased once, when the object is first used; the is... checks compare it to
     * lower-case literals, so a maker reported as "Xiaomi" matches "xiaomi".
     */
    val manufacturer: String = Build.MANUFACTURER.lowercase()

    /**
     * Unlike manufacturer, brand and model are read fresh on each call.
     */
    fun getBrand(): String = Build.BRAND.lowercase()

    fun getModel(): String = Build.MODEL.lowercase()

    fun getVivoBackgroundState(context: Context): Int {
        // access content provider
        val uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity")
        val selection = "pkgname = ?"
        val selectionArgs = arrayOf(context.packageName)
        // Stays 1 when the query returns no cursor or no row, or throws; isVivoBackgroundAllowed
        // treats only 0 as allowed, so any failure counts as not allowed.
        var currentState = 1
        try {
            context.contentResolver.query(uri, null, selection, selectionArgs, null)
                ?.use { c ->
                    if (c.moveToFirst()) {
                        val index = c.getColumnIndex("currentstate")
                        currentState = c.getInt(index)
                    }
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return currentState
    }

    /**
     * 后台打开权限是否已授予
     * @param context
     */
    fun isBackgroundPermissionGranted(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        return when {
            isXiaomiFamily() -> {
                isXiaomiBackgroundAllowed(context)
            }
            isVivo() -> {
                isVivoBackgroundAllowed(context)
            }
            else -> true
        }
    }

    fun isOppoFamily(): Boolean {
        return manufacturer == "oppo" || manufacturer == "realme"
    }

    fun isHuaweiFamily(): Boolean {
        return manufacturer == "huawei" || manufacturer == "honor"
    }

    fun isMeizu(): Boolean {
        return manufacturer == "meizu"
    }

    fun isVivo(): Boolean {
        return manufacturer == "vivo"
    }

    fun isGoogle(): Boolean {
        return manufacturer == "google"
    }

    fun isOnePlus(): Boolean {
        return manufacturer == "oneplus"
    }

    fun isLge(): Boolean {
        return manufacturer == "lge"
    }

    fun isXiaomiFamily(): Boolean {
        return manufacturer == "xiaomi" || manufacturer == "redmi"
    }

    fun isSamsung(): Boolean {
        return manufacturer == "samsung"
    }

    /**
     * vivo后台权限
     */
    private fun isVivoBackgroundAllowed(context: Context): Boolean {
        return getVivoBackgroundState(context) == 0
    }

    /**
     * 小米后台权限
     */
    private fun isXiaomiBackgroundAllowed(context: Context): Boolean {
        val ops = context
            .getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        try {
            val op = 10021 // 小米后台权限的 op 值
            // Looked up by reflection with an (int, int, String) signature; a missing method, a
            // failed invoke or a non-Int result ends in the catch, and the method returns false.
            val method = ops.javaClass.getMethod(
                "checkOpNoThrow",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java
            )
            val result = method.invoke(
                ops, op, Process.myUid(), context
                    .packageName
            ) as Int
            // Only MODE_ALLOWED counts, so ignored, errored or default modes all report the
            // permission as not granted.
            return result == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 检查当前手机系统版本是否大于等于参数版本
     * @param sdkVersion 需要判断的版本
     * @return true 大于等于参数版本, false 小于参数版本
     */
    fun isSdkAtLeast(sdkVersion: Int): Boolean {
        return Build.VERSION.SDK_INT >= sdkVersion
    }

    /**
     * 检查当前手机系统版本是否大于参数版本
     * @param sdkVersion 需要判断的版本
     * @return true 大于参数版本, false 小于等于参数版本
     */
    fun isSdkAbove(sdkVersion: Int): Boolean {
        return Build.VERSION.SDK_INT > sdkVersion
    }

}
