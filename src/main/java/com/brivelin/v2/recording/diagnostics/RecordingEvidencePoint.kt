package com.brivelin.v2.recording.diagnostics

/**
 * 记录点的可诊断证据摘要。
 */
data class RecordingEvidencePoint(
    val latitude: Double,
    val longitude: Double,
    val altitudeMeters: Double,
    val rawElevationValid: Boolean?,
    val accuracyMeters: Float,
    val timeMs: Long,
    val distanceMeters: Float,
    val segmentFlag: Double
)
