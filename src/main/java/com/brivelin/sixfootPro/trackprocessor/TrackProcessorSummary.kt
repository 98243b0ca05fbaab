package com.brivelin.sixfootPro.trackprocessor

/**
 * Immutable totals for a whole track (Kotlin form of the decompiled TrackProcessorSummary.java;
 * names as LocalTrackPostprocessor and ImportedTrackPostprocess use them). No relation between
 * fields is enforced; each has... flag qualifies its values but nothing here reads it.
 */
data class TrackProcessorSummary(
    val totalDistanceMeters: Double,
    val totalDurationSeconds: Double,
    val moveDurationSeconds: Double,
    val restDurationSeconds: Double,
    val maximumSpeedKilometersPerHour: Double,
    val movingAverageSpeedKilometersPerHour: Double,
    val totalAverageSpeedKilometersPerHour: Double,
    val maximumAltitudeMeters: Double,
    val minimumAltitudeMeters: Double,
    val ascentMeters: Double,
    val descentMeters: Double,
    val climbDistanceMeters: Double,
    val descentDistanceMeters: Double,
    val flatDistanceMeters: Double,
    val averagePaceSecondsPerKilometer: Double,
    val fastestPaceSecondsPerKilometer: Double,
    val hasAltitude: Boolean,
    val hasMaximumSpeed: Boolean,
    val hasMovingAverageSpeed: Boolean,
    val hasTotalAverageSpeed: Boolean,
    val hasAveragePace: Boolean,
    val hasFastestPace: Boolean
)
