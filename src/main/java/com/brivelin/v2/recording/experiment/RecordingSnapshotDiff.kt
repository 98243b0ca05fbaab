/*
 * Compares legacy and candidate recording metrics for one session and sequence: distance, gap
 * figures, and elevation gain and loss with their deltas.
 */
package com.brivelin.v2.recording.experiment

/**
 * Elevation fields default to 0.0, so a diff built without them reads as zero rather than missing.
 */
data class RecordingSnapshotDiff(
    val sessionId: String,
    val sequence: Long,
    val legacyDistanceMeters: Double,
    val candidateDistanceMeters: Double,
    val candidateMinusLegacyMeters: Double,
    val candidateMinusLegacyRatio: Double?,
    val excludedGapMeters: Double,
    val gapContributionMeters: Double,
    val legacyElevationGainMeters: Double = 0.0,
    val candidateElevationGainMeters: Double = 0.0,
    val elevationGainDeltaMeters: Double = 0.0,
    val legacyElevationLossMeters: Double = 0.0,
    val candidateElevationLossMeters: Double = 0.0,
    val elevationLossDeltaMeters: Double = 0.0,
)
