/*
 * Immutable summary of a postprocessed track. It holds distance, total, moving and resting
 * durations, speeds in km/h, altitude range with ascent and descent, paces in seconds per
 * kilometer, distance split into climb, descent and flat, and the segment list.
 */
package com.brivelin.sixfootPro.trackprocessor

data class LocalTrackPostprocessPayload(
    val distanceMeters: Float,
    val totalDurationSeconds: Long,
    val moveDurationSeconds: Long,
    val restDurationSeconds: Long,
    val maxSpeedKmh: Float,
    val moveAverageSpeedKmh: Float,
    val totalAverageSpeedKmh: Float,
    val maxAltitudeMeters: Float,
    val minAltitudeMeters: Float,
    val ascentMeters: Float,
    val descentMeters: Float,
    val averagePaceSecondsPerKilometer: Int,
    val fastestPaceSecondsPerKilometer: Int,
    val climbDistanceMeters: Float,
    val descentDistanceMeters: Float,
    val flatDistanceMeters: Float,
    val segments: List<TrackProcessorSegment>,
)
