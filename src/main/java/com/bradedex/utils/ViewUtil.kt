package com.bradedex.utils

import android.content.Context

/**
 * Screen and size helpers of the BMax views (absent from the tree; written from its callers, the
 * splash adapter base and the Meishu adapters).
 */
object ViewUtil {
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
