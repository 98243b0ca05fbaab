/*
 * Reads the app's version code, version name and package name from PackageManager through
 * BaseApp.appContext, so that field must be assigned first. Each getter catches exceptions, prints
 * the stack trace and returns a fixed fallback value.
 */
package com.example.common_lib.tools

import android.content.pm.PackageInfo
import android.os.Build
import com.example.common_lib.BaseApp

object MyBuildConfig {

    /** Java callers reach the object as instance. */
    @JvmField
    val instance = this

    //获取当前版本号
    fun getVersionCode(): Int {
        try {
            val pi: PackageInfo =
                BaseApp.appContext.packageManager.getPackageInfo(BaseApp.appContext.packageName, 0)
            val versionName=pi.versionName
            // On API 28 and above, longVersionCode is cut to Int and keeps its low 32 bits. Any
            // failure falls through to -1.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pi.longVersionCode.toInt()
            } else {
                pi.versionCode
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    //获取当前版本名
    fun getVersionName(): String {
        try {
            return BaseApp.appContext.packageManager.getPackageInfo(BaseApp.appContext.packageName, 0).versionName!!
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "not found version name"
    }

    //获取当前应用包名
    fun getPackageName2(): String {
        try {
            // The lookup uses the context's own package name, so on success it returns that same
            // name.
            return BaseApp.appContext.packageManager.getPackageInfo(BaseApp.appContext.packageName, 0).packageName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "not found packageName"
    }
}
