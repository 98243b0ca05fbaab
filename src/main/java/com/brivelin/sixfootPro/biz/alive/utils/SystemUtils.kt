/*
 * Groups device helpers used around the keep-alive feature: size formatting, battery level,
 * version strings, free storage, package lookups, settings navigation, time-format and time-zone
 * checks, and thread checks. None keeps state between calls. The system-facing ones read services
 * or Build fields at call time.
 */
package com.brivelin.sixfootPro.biz.alive.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.os.StatFs
import android.provider.Settings
import android.text.TextUtils
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * desc : 获取系统的Util
 */
object SystemUtils{

    /**
     * 格式化输出文件大小
     * @param sizeByte    字节
     */
    fun formatFileSize(sizeByte: Long): String {
        var result: String? = null
        // Picks the largest unit the size reaches and keeps two digits after the point by padding
        // the float text with zeros and cutting it, so it truncates rather than rounds. For
        // example, 1536 bytes gives 1.5, padded to 1.5000 and cut to 1.50KB. Below 1024 the plain
        // count is used, as in 512B.
        when {
            sizeByte >= 1024 * 1024 * 1024 -> {
                val f = (sizeByte.toFloat() / 1024).toFloat() / 1024 / 1024
                val d = f.toString().indexOf(".")
                result = (f.toString() + "000").substring(0, d + 3) + "GB"
            }
            sizeByte >= 1024 * 1024 -> {
                val f = (sizeByte.toFloat() / 1024).toFloat() / 1024
                val d = f.toString().indexOf(".")
                result = (f.toString() + "000").substring(0, d + 3) + "MB"
            }
            sizeByte >= 1024 -> {
                val f = (sizeByte.toFloat() / 1024).toFloat()
                val d = f.toString().indexOf(".")
                result = (f.toString() + "000").substring(0, d + 3) + "KB"
            }
            sizeByte < 1024 -> result = sizeByte.toString() + "B"
        }

        return result ?: ""
    }

    /**
     * 获取电池状态
     *
     * @param context 上下文
     */
    fun getBatteryLevel(context: Context): Int {
        // Returns the charge as a percentage from BATTERY_PROPERTY_CAPACITY; when the service
        // lookup yields null, a fixed fallback value is returned instead.
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
        return batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: 56
    }

    /**
     * 对版本号进行补0
     *
     * @param releaseVersion 例如 7.0.1 返回 07.00.01
     */
    fun padVersionSegments(releaseVersion: String): String {
        // Pads only one-character segments, so 7.0.1 becomes 07.00.01 while 10.1 becomes 10.01;
        // longer segments are left as they are.
        val split = releaseVersion.split(".").toMutableList()
        for (i in split.indices) {
            if (split[i].length == 1) {
                split[i] = "0${split[i]}"
            }
        }
        return TextUtils.join(".", split)
    }

    /**
     * 获取系统的版本号
     */
    fun getReleaseVersion(): String {
        return android.os.Build.VERSION.RELEASE.toString()
    }

    /**
     * 获取当前的可用的存储空间
     */
    fun getAvailableStorage(): Long {
        val file = Environment.getDataDirectory()
        val statFs = StatFs(file.path)
        val availableBlocks = statFs.availableBlocksLong
        val blocks = statFs.blockSizeLong
        return availableBlocks * blocks
    }

    /** 获取系统的 SDK 版本号 */
    fun getSdkVersion(): String {
        return android.os.Build.VERSION.SDK_INT.toString()
    }

    fun getPackageUid(
        context: Context,
        packageName: String
    ): Int {
        // Any lookup failure, such as a package that is not installed, returns -1 instead of a
        // uid.
        return try {
            val applicationInfo =
                context.packageManager.getApplicationInfo(
                    packageName,
                    PackageManager.GET_META_DATA
                )
            applicationInfo.uid
        } catch (e: Exception) {
            -1
        }
    }

    /**
     * 跳转应用设置页
     *
     * @param activity      Activity 可传 null
     */
    fun openAppSettings(activity: Activity?): Boolean {
        return if (activity == null) {
            false
        } else openPackageSettings(activity, activity.packageName)
    }

    /** 跳转指定包名的应用设置页  */
    fun openPackageSettings(activity: Activity?, packageName: String): Boolean {
        return try {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.parse("package:$packageName")
            activity?.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** 是否是 24 小时格式 */
    fun is24HourFormat(mContext: Context): Boolean {
        val strTimeFormat = Settings.System.getString(
            mContext.contentResolver,
            Settings.System.TIME_12_24
        )
        // Only the stored value "24" counts; an unset setting or "12" gives false.
        return strTimeFormat == "24"
    }

    fun isExcludedDevice(): Boolean =
        false

    /**
     * 判断地区(自动获取地区)
     *
     * @return true 当前国内
     */
    fun isChinaStandardTime(): Boolean {
        val id = TimeZone.getDefault().id
        val calendar = Calendar.getInstance(Locale.getDefault())
        // ZONE_OFFSET is in milliseconds, so UTC+8 gives 28,800,000 / 60 / 60 / 1000 = 8. Both the
        // offset and the zone id must match, so another UTC+8 zone such as Asia/Singapore returns
        // false.
        val i = calendar[Calendar.ZONE_OFFSET] / 60 / 60 / 1000
        return i == 8 && id == "Asia/Shanghai"
    }

    fun isOnMainThread(): Boolean {
        return Looper.getMainLooper() == Looper.myLooper()
    }

    fun isUserLaunchableApp(pManager: PackageManager, packageInfo: PackageInfo): Boolean {
        return try {
            val launchIntent = pManager.getLaunchIntentForPackage(packageInfo.packageName)
            // The !! throws when the package has no launch intent or component, and the catch
            // turns that into false, so only apps with a launcher entry get past this line.
            launchIntent?.component?.className!!
            val applicationInfo = packageInfo.applicationInfo
            // The infix and binds tighter than <=, so this tests that the FLAG_SYSTEM bit is
            // clear, which excludes system apps.
            applicationInfo != null && applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM <= 0
        } catch (e: Exception) {
            false
        }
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

    fun sleepOffMainThread(millis: Long) {
        // Returns at once on the main thread, so the UI thread is never blocked; an interrupt
        // during the sleep is swallowed, and the call just ends early.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return
        }
        try {
            Thread.sleep(millis)
        } catch (ignored: Exception) {
        }
    }
}
