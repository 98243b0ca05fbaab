/*
 * Holds one collected route as an immutable snapshot. The card view holder shows null distance,
 * duration, ascent and elevation as "--" and shows only the first four tags.
 */
package com.brivelin.sixfootPro.biz.collection.route

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class CollectedRouteItem(
    val routeId: String,
    val name: String,
    val description: String,
    val coverImageUrl: String,
    val routePreviewUrl: String,
    val difficulty: String,
    val activity: String,
    val distanceMeters: Double?,
    val durationSeconds: Long?,
    val ascentMeters: Double?,
    val maxElevationMeters: Double?,
    val occurredAtMillis: Long?,
    val tags: List<String>,
    val heat: Long,
    val viewCount: Long,
    val favoriteCount: Long,
    val trackPoints: List<List<Double>>
)
