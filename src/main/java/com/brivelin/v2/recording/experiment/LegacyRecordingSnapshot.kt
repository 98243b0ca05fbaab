/*
 * Holds a session id, sequence number and distance, with elevation gain and loss defaulting to
 * zero.
 */
package com.brivelin.v2.recording.experiment

data class LegacyRecordingSnapshot(
    val sessionId: String,
    val sequence: Long,
    val distanceMeters: Double,
    val elevationGainMeters: Double = 0.0,
    val elevationLossMeters: Double = 0.0
)
