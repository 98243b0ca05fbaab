/*
 * One location fix carrying wall-clock and elapsed-realtime timestamps, checked when built.
 */
package com.brivelin.v2.recording.model

data class RecordingPoint(
    val latitude: Double,
    val longitude: Double,
    val altitudeMeters: Double? = null,
    val wallTimeMs: Long,
    val elapsedRealtimeMs: Long,
) {
    init {
        // require throws IllegalArgumentException; the inclusive bounds accept exactly ±90 and
        // ±180.
        require(latitude in -90.0..90.0) { "latitude out of range" }
        require(longitude in -180.0..180.0) { "longitude out of range" }
        require(wallTimeMs >= 0) { "wallTimeMs must be non-negative" }
        require(elapsedRealtimeMs >= 0) { "elapsedRealtimeMs must be non-negative" }
        // A null altitude passes, while a present NaN or infinity is rejected.
        altitudeMeters?.let { require(it.isFinite()) { "altitudeMeters must be finite" } }
    }
}
