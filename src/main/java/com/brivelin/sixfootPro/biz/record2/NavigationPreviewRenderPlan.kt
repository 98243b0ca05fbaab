/*
 * Bundles the points, segments, optional start and end points, and display flags for drawing one
 * navigation preview.
 */
package com.brivelin.sixfootPro.biz.record2

internal data class NavigationPreviewRenderPlan<T>(
    val points: List<T>,
    val segments: List<NavigationPreviewSegment<T>>,
    val startPoint: T?,
    val endPoint: T?,
    val showKilometerMarkers: Boolean,
    val showFootprints: Boolean = false,
)
