/*
 * Holds one location fix: position, optional altitude, accuracy and speed, two millisecond
 * timestamps and a source identifier.
 */
package com.brivelin.v2.recording.engine

data class RecordingLocationSample(
    val latitude: Double,
    val longitude: Double,
    val altitudeMeters: Double? = null,
    val horizontalAccuracyMeters: Double? = null,
    val reportedSpeedMetersPerSecond: Double? = null,
    val wallTimeMs: Long,
    val elapsedRealtimeMs: Long,
    val sourceId: String,
)
