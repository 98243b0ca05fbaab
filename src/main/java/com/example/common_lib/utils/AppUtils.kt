package com.example.common_lib.utils

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat

/**
 * Screen set-up shared by the activities, and the version number parsing of upgrade checks.
 */
object AppUtils {

    /**
     * A white status bar with dark icons above the activity's own content.
     */
    @JvmStatic
    fun setupActivity(activity: Activity) {
        val window = activity.window
        window.statusBarColor = Color.WHITE
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
    }

    /**
     * The version code the server sends as text ("612"), or 0 when it is not a number.
     */
    @JvmStatic
    fun parseVersionCode(versionCode: String?): Long =
        versionCode?.trim()?.toLongOrNull() ?: 0L
}
