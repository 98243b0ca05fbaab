/*
 * Carries a speed update in both units, km/h as four-decimal strings.
 */
package com.brivelin.v3.detail.presenter

data class TripSpeedStatsUpdate(
    val speedMaxMps: Float,
    val averageSpeedMps: Float,
    val speedMaxKmh: String,
    val averageSpeedKmh: String,
)
