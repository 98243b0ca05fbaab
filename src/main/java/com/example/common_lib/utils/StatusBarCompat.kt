package com.example.common_lib.utils

import android.content.Context

object StatusBarCompat {

    /** Height of the system status bar in pixels (0 when the system doesn't say). */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
