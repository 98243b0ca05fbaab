/*
 * Holds the distance, elapsed time and measured speed of a suspected position jump.
 */
package com.brivelin.v2.recording.diagnostics

data class RecordingPositionJumpCandidate(
    val distanceMeters: Double,
    val durationMs: Long,
    val measuredSpeedMps: Double
)
