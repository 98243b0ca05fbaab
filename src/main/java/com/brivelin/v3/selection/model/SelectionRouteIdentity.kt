package com.brivelin.v3.selection.model

import kotlin.math.abs

data class SelectionRouteIdentity(
    val routeId: String = "",
    val routeName: String = "",
    val travelId: String? = null,
) {
    /**
     * A blank name falls back to "轨迹_" plus the route id, e.g. route 42 shows as 轨迹_42.
     */
    val displayName: String
        get() = if (routeName.isBlank()) "轨迹_$routeId" else routeName

    // Prefers the travel id, then the route id, as a number; falls back to the route id's hash.
    val numericId: Long
        get() = travelId?.trim().orEmpty().ifBlank { routeId.trim() }.toLongOrNull()
            ?: abs(routeId.hashCode()).toLong()
}
