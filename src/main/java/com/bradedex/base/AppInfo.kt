/*
 * Reads the host app's package name, display label and version details from a Context and keeps
 * them in process-wide properties that other code reads. Every property stays null until one of
 * the two methods runs. createAppPackageName sets only the package name. createAppInfoMap fills
 * the label, version name, version code and the derived version number as well. Both methods log
 * failures instead of throwing, and createAppInfoMap also reports them to CrashManager.
 */
package com.bradedex.base

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import com.bradedex.common.core.crash.CrashManager
import com.bradedex.utils.Log
import com.bradedex.utils.Logger
import com.bradedex.utils.Utils
import org.json.JSONObject

/**
 * Extracts and stores application information, such as package name and version.
 */
object AppInfo {
    private const val TAG = "AppInfo"

    var packageName: String? = null
        private set
    
    var appDisplayName: String? = null
        private set
    
    /**
     * Holds the version name when it is non-empty, otherwise the version code, and is only
     * overwritten when that result is non-empty.
     */
    var appVersionNumber: String? = null
        private set
    
    var appVersionCode: String? = null
        private set
    
    var appVersionName: String? = null
        private set
    
    /**
     * These four properties have public setters, and nothing in this object ever assigns them.
     */
    var appChannel: String? = null
    
    var appSign: String? = null
    
    var appKey: String? = null
    
    var appSecret: String? = null

    fun createAppPackageName(context: Context) {
        try {
            packageName = context.packageName
            Log.infoChunked(TAG, " createAppPackageName packageName:$packageName ")
        } catch (throwable: Throwable) {
            Log.error(TAG, "createAppPackageName error ", throwable)
        }
    }

    fun createAppInfoMap(context: Context) {
        try {
            packageName = context.packageName
            Log.infoChunked(TAG, " createAppInfoMap  packageName:$packageName ")
            
            val packageManager = context.packageManager
            appDisplayName = context.applicationInfo.loadLabel(packageManager).toString()
            
            var appVersion: String? = null
            val packageInfo = packageManager.getPackageInfo(
                context.packageName, 
                PackageManager.GET_META_DATA
            )
            
            if (packageInfo != null) {
                appVersionName = packageInfo.versionName
                
                // Below API 28 this uses the int versionCode, and from API 28 it uses
                // longVersionCode, which also carries the major part; a code of 42 becomes "42".
                appVersionCode = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    @Suppress("DEPRECATION")
                    (packageInfo.versionCode.toString() + "")
                } else {
                    (packageInfo.longVersionCode.toString() + "")
                }
                
                // 优先使用 versionName，如果为空则使用 versionCode
                appVersion = if (TextUtils.isEmpty(appVersionName)) {
                    appVersionCode
                } else {
                    appVersionName
                }
            }
            
            // If neither name nor code was found, this guard keeps any earlier version number.
            if (!appVersion.isNullOrEmpty()) {
                appVersionNumber = appVersion
            }
            
            Logger.log(
                TAG, 
                "createAppInfoMap  sAppPackageName: $packageName  " +
                "sAppDisplayName: $appDisplayName  sAppVerNum: $appVersionNumber"
            )
        } catch (e: Exception) {
            // Only Exception is caught, and properties assigned before the failure keep their new
            // values; packageName is already set if getPackageInfo throws.
            Logger.log(TAG, "Failed to fetch app info completely", e)
            
            CrashManager.instance.reportError(
                Utils.tag, "createAppInfoMap", e, 
                JSONObject().put("msg", "Failed to fetch app info completely").toString()
            )
        }
    }
}
