package com.example.common_lib.utils

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat

/**
 * Status bar set-up of the newer screens.
 */
object MyUtils {

    /** The standard light status bar, as AppUtils sets it. */
    @JvmStatic
    fun setupActivity(activity: Activity) {
        AppUtils.setupActivity(activity)
    }

    /**
     * A see-through status bar with dark icons; the content is drawn below it, so the caller
     * pads its title bar by StatusBarCompat.getStatusBarHeight.
     */
    @JvmStatic
    fun setStatusBarTransparent(activity: Activity) {
        val window = activity.window
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
    }
}
