/*
 * Elevation points with a fallback flag; hasEnoughPoints mirrors the cursor calculator's two-point
 * minimum.
 */
package com.brivelin.v3.selection.model

data class SelectionElevationProfile(
    val points: List<SelectionElevationPoint> = emptyList(),
    val isFallback: Boolean = false
) {
    val hasEnoughPoints: Boolean
        get() = points.size >= 2
}
