/*
 * Decides which safe-area insets the footprint screen applies: none below SDK 35, otherwise the
 * larger of the system-bar and display-cutout inset on each edge.
 */
package com.brivelin.v2.biz.myfootprint

internal object MyFootprintSafeAreaPolicy {

    private const val EDGE_TO_EDGE_ENFORCED_SDK = 35

    fun requiresExplicitInsets(sdkInt: Int): Boolean = sdkInt >= EDGE_TO_EDGE_ENFORCED_SDK

    fun resolve(
        sdkInt: Int,
        systemBars: MyFootprintSafeArea,
        displayCutout: MyFootprintSafeArea
    ): MyFootprintSafeArea {
        // Below SDK 35, all-zero insets are returned.
        if (!requiresExplicitInsets(sdkInt)) return MyFootprintSafeArea()
        // Takes the maximum per edge: a top bar inset of 24 and a cutout top of 80 gives 80.
        return MyFootprintSafeArea(
            left = maxOf(systemBars.left, displayCutout.left),
            top = maxOf(systemBars.top, displayCutout.top),
            right = maxOf(systemBars.right, displayCutout.right),
            bottom = maxOf(systemBars.bottom, displayCutout.bottom)
        )
    }
}
