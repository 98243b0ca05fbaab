/*
 * Holds counts that compare legacy and candidate acceptance over the same location candidates for
 * one policyVersion and mode. Its init block throws IllegalArgumentException through require
 * unless every count is consistent.
 */
package com.brivelin.v2.recording.experiment

import com.brivelin.v2.recording.engine.RecordingLocationDecisionReason
import com.brivelin.v2.recording.model.RecordingMode

data class RecordingLocationQualityShadowSummary(
    val policyVersion: String,
    val mode: RecordingMode,
    val candidateCount: Long,
    val legacyAcceptedCount: Long,
    val candidateAcceptedCount: Long,
    val candidateRejectedCount: Long,
    val agreementCount: Long,
    val legacyOnlyAcceptedCount: Long,
    val candidateOnlyAcceptedCount: Long,
    val boundaryAcceptedCount: Long,
    val reanchorAcceptedCount: Long,
    val reasonCounts: Map<String, Long>,
) {
    init {
        require(policyVersion.isNotBlank())
        require(candidateCount >= 0)
        require(legacyAcceptedCount in 0..candidateCount)
        require(candidateAcceptedCount in 0..candidateCount)
        require(candidateRejectedCount in 0..candidateCount)
        // Each candidate is either accepted or rejected, e.g. 10 candidates split as 7 accepted
        // plus 3 rejected.
        require(candidateAcceptedCount + candidateRejectedCount == candidateCount)
        require(agreementCount in 0..candidateCount)
        require(legacyOnlyAcceptedCount in 0..candidateCount)
        require(candidateOnlyAcceptedCount in 0..candidateCount)
        // Agreement, legacy-only and candidate-only counts must add up to the candidates, e.g. 6 +
        // 1 + 3 for 10.
        require(agreementCount + legacyOnlyAcceptedCount + candidateOnlyAcceptedCount == candidateCount)
        require(boundaryAcceptedCount in 0..candidateAcceptedCount)
        // The bounds nest: reanchor ≤ boundary ≤ candidate-accepted.
        require(reanchorAcceptedCount in 0..boundaryAcceptedCount)
        require(reasonCounts.keys.all { it.isNotBlank() })
        require(reasonCounts.keys.all { key ->
            RecordingLocationDecisionReason.entries.any { reason -> reason.stableCode == key }
        })
        // Reasons with a zero count must be left out, and the remaining counts must sum to
        // candidateCount.
        require(reasonCounts.values.all { it > 0 })
        require(reasonCounts.values.sum() == candidateCount)
    }
}
