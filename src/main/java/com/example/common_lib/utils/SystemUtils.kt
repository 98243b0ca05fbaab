package com.example.common_lib.utils

import android.content.Context
import java.util.Locale

object SystemUtils {

    /** Width of the screen in pixels. */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** The device is set up for mainland China (where some foreign map sources are not offered). */
    @JvmStatic
    fun isDomestic(): Boolean = Locale.getDefault().country.equals("CN", ignoreCase = true)
}
