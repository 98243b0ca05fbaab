/*
 * One track sample, as prepared for display.
 */
package com.brivelin.v3.detail.metrics

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class TrackPointUi(
    val timeSeconds: Long,
    val latitude: Double,
    val longitude: Double,
    val altitudeMeters: Float,
    val speedKmh: Float,
    val distanceMeters: Float,
    val timeMillis: Long = timeSeconds * 1000,
    val flag: Int = 0,
)
