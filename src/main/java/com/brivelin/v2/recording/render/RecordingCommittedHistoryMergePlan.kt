/*
 * Holds the outcome of planning a committed-history merge.
 */
package com.brivelin.v2.recording.render

data class RecordingCommittedHistoryMergePlan(
    val gateStateBeforeApply: RecordingRenderCommittedBatchGateState,
    val batchesToApply: List<RecordingRenderCommittedBatch>,
    val disposition: RecordingCommittedHistoryMergeDisposition
) {
    /**
     * Any disposition other than MERGED counts as needing a reload.
     */
    val reloadRequired: Boolean
        get() = disposition != RecordingCommittedHistoryMergeDisposition.MERGED
}
