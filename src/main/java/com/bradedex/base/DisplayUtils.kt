/*
 * Converts between pixels and density-independent units using the default display's metrics, which
 * are read again through the context in SdkGlobals on every call.
 */
package com.bradedex.base

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import kotlin.math.roundToInt

internal object DisplayUtils {
    fun getScreenSize(): ScreenMetrics {
        // Without a context the size is 0 by 0 with density 2, so pxToDp(100) then gives 50.
        val context = SdkGlobals.appContext ?: return ScreenMetrics(0, 0, 2f)
        val displayMetrics = DisplayMetrics()
        val windowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val density = displayMetrics.density
        // For example, a width of 1080 px at density 2.75 gives 392.7, which rounds to 393.
        return ScreenMetrics(
            (displayMetrics.widthPixels.toFloat() / density).roundToInt(),
            (displayMetrics.heightPixels.toFloat() / density).roundToInt(),
            density
        )
    }

    fun pxToDp(px: Int): Int {
        return (px / getScreenSize().density).roundToInt()
    }

    fun dpToPx(dp: Int): Int {
        return (dp * getScreenSize().density).roundToInt()
    }
}
