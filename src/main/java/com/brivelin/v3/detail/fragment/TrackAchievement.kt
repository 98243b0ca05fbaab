/*
 * Holds one track's distance, time and altitude display strings and its id, plus optional split
 * value fields with units defaulting to km, h and m.
 */
package com.brivelin.v3.detail.fragment

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class TrackAchievement(
    val distance: String,
    val time: String,
    val altitude: String,
    val trackId: String,
    val distanceValue: String = "",
    val distanceUnit: String = "km",
    val timeValue: String = "",
    val timeUnit: String = "h",
    val altitudeValue: String = "",
    val altitudeUnit: String = "m"
)
