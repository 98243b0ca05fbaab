/*
 * Holds one recording session's experiment summary: legacy and candidate distance, elevation and
 * location-quality figures, location-source, sampling and failure counters, and the decisions and
 * reasons drawn from them. Construction runs the init checks, so any instance that exists already
 * meets the location-quality accounting identities and the sampling configuration rules. A
 * violation throws IllegalArgumentException from require. With all defaults the checks pass, since
 * every count is zero, the reason map is empty and sampling is OFF.
 */
package com.brivelin.v2.recording.experiment

import com.brivelin.v2.recording.model.RecordingMode

/**
 * Most fields default to zero, empty or HOLD, so a summary can be built by supplying only the core
 * identity, distance, counter and decision fields.
 */
data class RecordingExperimentSummary(
    val summaryEventId: String,
    val sessionId: String,
    val candidateVersion: String,
    val policyVersion: String?,
    val selectedMode: RecordingMode?,
    val inputEventCount: Long,
    val pairedSnapshotCount: Long,
    val unpairedSnapshotCount: Long,
    val legacyDistanceMeters: Double,
    val candidateDistanceMeters: Double,
    val distanceDeltaMeters: Double,
    val distanceDeltaRatio: Double?,
    val excludedPauseGapMeters: Double,
    val excludedNoSignalGapMeters: Double,
    val excludedRecoveryGapMeters: Double,
    val normalSegmentDistanceMeters: Double = 0.0,
    val gapCount: Long,
    val recoveryCount: Long = 0,
    val engineErrorCount: Long,
    val integrityViolationCount: Long,
    val nonZeroGapContributionCount: Long,
    val shadowQueueDropCount: Long,
    val sessionIdentityPersistenceFailureCount: Long = 0,
    val commandReceiptPersistenceFailureCount: Long = 0,
    val postPersistenceEffectFailureCount: Long = 0,
    val legacyCommandCount: Long = 0,
    val checkpointPersistenceFailureCount: Long = 0,
    val restoreCheckpointMissingCount: Long = 0,
    val decision: RecordingExperimentDecision,
    val reason: RecordingExperimentReason,
    val locationSourceStartCount: Long = 0,
    val locationCallbackCount: Long = 0,
    val primaryLocationSourceCount: Long = 0,
    val auxiliaryLocationSourceCount: Long = 0,
    val unknownLocationSourceCount: Long = 0,
    val systemGpsLocationCallbackCount: Long = 0,
    val amapLocationCallbackCount: Long = 0,
    val locationHelperGpsCallbackCount: Long = 0,
    val locationHelperNetworkCallbackCount: Long = 0,
    val unknownLocationCallbackCount: Long = 0,
    val locationTopologyDecision: RecordingLocationTopologyDecision = RecordingLocationTopologyDecision.HOLD,
    val locationTopologyReason: RecordingLocationTopologyReason = RecordingLocationTopologyReason.PRIMARY_SOURCE_MISSING,
    val wakeLockHeldMs: Long = 0L,
    val recordingDurationMs: Long = 0L,
    val effectivePointsPerHour: Double = 0.0,
    val acceptedPointCount: Long = 0L,
    val persistenceLagP90Ms: Long = 0L,
    val integrityViolationMask: Long = 0L,
    val sinkErrorCount: Long = 0L,
    val legacyElevationGainMeters: Double = 0.0,
    val candidateElevationGainMeters: Double = 0.0,
    val elevationGainDeltaMeters: Double = 0.0,
    val legacyElevationLossMeters: Double = 0.0,
    val candidateElevationLossMeters: Double = 0.0,
    val elevationLossDeltaMeters: Double = 0.0,
    val altitudeAcceptedPointCount: Long = 0,
    val altitudeRejectedPointCount: Long = 0,
    val altitudeMissingPointCount: Long = 0,
    val elevationDecision: RecordingElevationDecision = RecordingElevationDecision.HOLD,
    val elevationReason: RecordingElevationReason = RecordingElevationReason.INSUFFICIENT_ALTITUDE_SAMPLE,
    val samplingExperimentState: ExperimentState = ExperimentState.OFF,
    val samplingCohort: String = "unknown",
    val samplingAssignmentIdentityPersisted: Boolean = false,
    val samplingPolicyVersion: String? = null,
    val samplingSourceRequestIntervalMs: Long = 0,
    val samplingAcceptanceMinIntervalMs: Long = 0,
    val samplingAcceptanceMinDistanceMeters: Double = 0.0,
    val samplingMaxAccuracyMeters: Double = 0.0,
    val locationQualityStateComplete: Boolean = false,
    val locationQualityPolicyVersion: String? = null,
    val locationQualityCandidateCount: Long = 0,
    val locationQualityLegacyAcceptedCount: Long = 0,
    val locationQualityCandidateAcceptedCount: Long = 0,
    val locationQualityCandidateRejectedCount: Long = 0,
    val locationQualityAgreementCount: Long = 0,
    val locationQualityLegacyOnlyAcceptedCount: Long = 0,
    val locationQualityCandidateOnlyAcceptedCount: Long = 0,
    val locationQualityBoundaryAcceptedCount: Long = 0,
    val locationQualityReanchorAcceptedCount: Long = 0,
    val locationQualityReasonCounts: Map<String, Long> = emptyMap(),
) {
    init {
        // Gathers the nine location-quality counters so that one check can reject any negative
        // value among them.
        val locationQualityCounts = listOf(
            locationQualityCandidateCount,
            locationQualityLegacyAcceptedCount,
            locationQualityCandidateAcceptedCount,
            locationQualityCandidateRejectedCount,
            locationQualityAgreementCount,
            locationQualityLegacyOnlyAcceptedCount,
            locationQualityCandidateOnlyAcceptedCount,
            locationQualityBoundaryAcceptedCount,
            locationQualityReanchorAcceptedCount,
        )
        require(locationQualityCounts.all { it >= 0L })
        // Every scored candidate ends as accepted or rejected by the candidate policy, e.g. 10
        // candidates = 8 accepted + 2 rejected.
        require(locationQualityCandidateRejectedCount + locationQualityCandidateAcceptedCount == locationQualityCandidateCount)
        // The three comparison buckets must add up to the candidate count, e.g. 7 agreements + 1
        // legacy-only + 2 candidate-only = 10.
        require(
            locationQualityAgreementCount +
                locationQualityLegacyOnlyAcceptedCount +
                locationQualityCandidateOnlyAcceptedCount == locationQualityCandidateCount,
        )
        // Recovers the legacy accepted count from the candidate side by removing the
        // candidate-only acceptances and adding the legacy-only ones, e.g. 8 − 2 + 1 = 7.
        require(
            locationQualityCandidateAcceptedCount -
                locationQualityCandidateOnlyAcceptedCount +
                locationQualityLegacyOnlyAcceptedCount == locationQualityLegacyAcceptedCount,
        )
        // Together with the next check this enforces the chain reanchor <= boundary <= candidate
        // accepted.
        require(locationQualityBoundaryAcceptedCount <= locationQualityCandidateAcceptedCount)
        require(locationQualityReanchorAcceptedCount <= locationQualityBoundaryAcceptedCount)
        // Keys must be non-blank and each tally at least 1, so a reason with no hits is left out
        // of the map rather than stored as 0. The tallies must also sum to the candidate count, so
        // an empty map is valid only when there are no candidates.
        require(locationQualityReasonCounts.keys.all { it.isNotBlank() })
        require(locationQualityReasonCounts.values.all { it > 0L })
        require(locationQualityReasonCounts.values.sum() == locationQualityCandidateCount)
        // A missing sampling policy version is allowed here, a blank one is not
        require(samplingPolicyVersion?.isBlank() != true)
        // Zero passes for both intervals here, and for distance and accuracy below; isFinite
        // rejects NaN and infinities before the sign test.
        require(samplingSourceRequestIntervalMs >= 0L)
        require(samplingAcceptanceMinIntervalMs >= 0L)
        require(samplingAcceptanceMinDistanceMeters.isFinite() && samplingAcceptanceMinDistanceMeters >= 0.0)
        require(samplingMaxAccuracyMeters.isFinite() && samplingMaxAccuracyMeters >= 0.0)
        // With sampling ON the configuration must be complete: a non-null, non-blank policy
        // version and a positive request interval, acceptance interval and accuracy limit. The
        // minimum acceptance distance may still be 0.
        if (samplingExperimentState == ExperimentState.ON) {
            // A null version maps to true through orTrue, so the negation fails it just like a
            // blank one; only a non-blank string passes.
            require(!samplingPolicyVersion?.isBlank().orTrue())
            require(samplingSourceRequestIntervalMs > 0L)
            require(samplingAcceptanceMinIntervalMs > 0L)
            require(samplingMaxAccuracyMeters > 0.0)
        }
        // A complete location-quality state needs a non-null, non-blank policy version, while an
        // incomplete one puts no constraint on it.
        if (locationQualityStateComplete) {
            require(!locationQualityPolicyVersion?.isBlank().orTrue())
        }
    }
}

/**
 * Treats an unknown result as true, so `?.isBlank()` checks count a null string as blank.
 */
private fun Boolean?.orTrue(): Boolean = this ?: true
