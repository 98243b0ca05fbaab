/*
 * Converts dp to pixels, rounding to nearest: 3 dp at density 2.75 gives 8.75, so 8.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.Context

fun dpToPx(dp: Int, context: Context): Int {
    return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
