/*
 * Combines an EvidenceProgress with allocation, pending, commit and failure counters, so one
 * derived flag can tell whether everything accepted in the epoch was committed.
 */
package com.brivelin.v2.recording.diagnostics

data class EvidenceProgressSnapshot(
    val diagnosticId: String,
    val progress: EvidenceProgress,
    val lastAllocatedSequence: Long,
    val sealed: Boolean,
    val truncatedFromSequence: Long?,
    val unavailableAllocationCount: Long,
    val recoveryBoundary: EvidenceRecoveryBoundary?,
    val consumptionCounts: Map<EvidenceConsumptionReason, Long>,
    val pendingInputCount: Int,
    val pendingCommitCount: Int,
    val lastAcceptedPoint: EvidencePointRef?,
    val lastCommittedPoint: EvidencePointRef?,
    val commitFailureCount: Long,
    val commitFailurePoints: List<EvidencePointRef>,
    val failureDetailsTruncated: Boolean,
) {
    /**
     * True only when sealed, untruncated, consumed through the last allocated sequence, with
     * nothing pending and no commit failures; consumed 9 against allocated 10 gives false.
     */
    val allAcceptedPointsCommittedWithinEpoch: Boolean
        get() = sealed &&
            truncatedFromSequence == null &&
            progress.consumedThroughSequence == lastAllocatedSequence &&
            pendingInputCount == 0 &&
            pendingCommitCount == 0 &&
            commitFailureCount == 0L
}
