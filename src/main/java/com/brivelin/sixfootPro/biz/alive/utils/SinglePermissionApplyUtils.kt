/*
 * Gives the keep-alive screen one entry point per setting, each passing its Activity on to the
 * INSTANCE of AutoStartUtils or RunBackPermissionUtils.
 */
package com.brivelin.sixfootPro.biz.alive.utils

import android.app.Activity

/**
 * 特定权限的申请和跳转 Utils
 */
object SinglePermissionApplyUtils {

    fun requestAutoStartPermission(activity: Activity) {
        AutoStartUtils.INSTANCE.openAutoStartSettings(activity)
    }

    fun requestRunBackPermission(activity: Activity) {
        RunBackPermissionUtils.INSTANCE.requestIgnoreBatteryOptimization(activity)
    }

    fun openRunBackSettings(activity: Activity) {
        RunBackPermissionUtils.INSTANCE.openRunBackSettings(activity)
    }
}
