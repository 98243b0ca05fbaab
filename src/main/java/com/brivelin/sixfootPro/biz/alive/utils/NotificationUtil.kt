/*
 * Checks the app's notification state and opens its notification settings when notifications are
 * off.
 */
package com.brivelin.sixfootPro.biz.alive.utils

import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat

/**
 * Desc : 通知栏监听Util
 */
object NotificationUtil {

    /**
     * 用于检查通知权限是否打开
     * @param mContext context
     * @return true 或 false
     */
    fun isNotificationEnabled(mContext: Context): Boolean {
        val notificationManagerCompat = NotificationManagerCompat.from(mContext)
        return notificationManagerCompat.areNotificationsEnabled()
    }

    /**
     * 判断当前应用是否有通知使用权限
     */
    fun isNotificationListenerEnabled(activity: Context): Boolean {
        // True only when this app's package is among those the user has granted
        // notification-listener access.
        val packageNames = NotificationManagerCompat.getEnabledListenerPackages(activity)
        if (packageNames.contains(activity.packageName)) {
            return true
        }
        return false
    }

    fun openNotificationSettings(context: Context) {
        // Does nothing when notifications are already on; otherwise it passes both the package
        // name and the app's uid so the settings page can pick out this app.
        if (!isNotificationEnabled(context)) {
            val intent = Intent()
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
            context.startActivity(intent)
        }
    }

}
