/*
 * Resolution result: display label, coordinate-fallback flag, failure reason, and whether a county
 * name was found.
 */
package com.brivelin.sixfootPro.utils

data class ResolvedRoutePlanningAddress(
    val label: String,
    val usedCoordinateFallback: Boolean,
    val failureReason: RoutePlanningAddressFailureReason = RoutePlanningAddressFailureReason.NONE,
    val hasCounty: Boolean = false
)
