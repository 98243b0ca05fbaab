/*
 * Holds start and end place names, each with its own fallback-to-coordinate flag.
 */
package com.brivelin.sixfootPro.utils

data class InlineRoutePlanningResolvedAddress(
    val startPlaceName: String,
    val endPlaceName: String,
    val startFallbackToCoordinate: Boolean,
    val endFallbackToCoordinate: Boolean
)
