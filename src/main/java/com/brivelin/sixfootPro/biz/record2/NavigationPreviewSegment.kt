/*
 * Holds one run of preview points that share a single flag.
 */
package com.brivelin.sixfootPro.biz.record2

data class NavigationPreviewSegment<T>(
    val points: List<T>,
    val flag: Double,
)
