/*
 * Holds the resolved maximum and average speed; either is null when no usable value was found.
 */
package com.brivelin.v3.detail.presenter

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class TripSpeedStatsV8Result(
    val speedMaxMps: Float?,
    val averageSpeedMps: Float?,
)
