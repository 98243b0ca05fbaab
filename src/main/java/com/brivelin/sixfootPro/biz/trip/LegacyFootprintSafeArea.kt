/*
 * Merges system-bar and display-cutout insets into one safe area by taking the larger value per
 * edge; for example, a top of 24 and a cutout of 80 give a top of 80.
 */
package com.brivelin.sixfootPro.biz.trip

import kotlin.math.max

internal data class LegacyFootprintSafeArea(val top: Int, val bottom: Int) {
    companion object {
        fun union(
            topSystemInset: Int,
            bottomSystemInset: Int,
            topDisplayInset: Int,
            bottomDisplayInset: Int,
        ): LegacyFootprintSafeArea = LegacyFootprintSafeArea(
            top = max(topSystemInset, topDisplayInset),
            bottom = max(bottomSystemInset, bottomDisplayInset),
        )
    }
}
