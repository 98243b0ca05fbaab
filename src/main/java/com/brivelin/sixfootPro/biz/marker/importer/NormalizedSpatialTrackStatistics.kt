/*
 * Carries summary figures for a normalized track as one immutable value. sourceDurationSeconds
 * stays null unless given, and moveDurationSeconds takes the value of durationSeconds when the
 * caller omits it.
 */
package com.brivelin.sixfootPro.biz.marker.importer

data class NormalizedSpatialTrackStatistics(
    val distanceMeters: Double,
    val durationSeconds: Long,
    val timedDistanceMeters: Double,
    val maximumSpeedMetersPerSecond: Double,
    val minimumElevationMeters: Double,
    val maximumElevationMeters: Double,
    val ascentMeters: Double,
    val descentMeters: Double,
    val sourceDurationSeconds: Long? = null,
    val moveDurationSeconds: Long = durationSeconds
)
