package com.brivelin.sixfootPro.biz.share

/**
 * 分享足迹取景的安全区。
 *
 * 它不引用 Android View。
 */
data class ShareFootprintSafeArea(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
) {
    /**
     * Example: chrome (0, 56, 0, 48) with insets (0, 24, 0, 63) gives (0, 56, 0, 63). Chrome -10
     * with inset -5 gives 0.
     */
    companion object {
        /**
         * Combines crop chrome with device/window insets, taking the larger value per side and clamping negatives to 0.
         */
        fun create(
            chromeLeft: Int,
            chromeTop: Int,
            chromeRight: Int,
            chromeBottom: Int,
            safeLeft: Int,
            safeTop: Int,
            safeRight: Int,
            safeBottom: Int,
        ): ShareFootprintSafeArea = ShareFootprintSafeArea(
            left = maxOf(chromeLeft, safeLeft).coerceAtLeast(0),
            top = maxOf(chromeTop, safeTop).coerceAtLeast(0),
            right = maxOf(chromeRight, safeRight).coerceAtLeast(0),
            bottom = maxOf(chromeBottom, safeBottom).coerceAtLeast(0),
        )
    }
}
