/*
 * Pairs a gate state with a disposition for a committed batch.
 */
package com.brivelin.v2.recording.render

data class RecordingRenderCommittedBatchGateResult(
    val state: RecordingRenderCommittedBatchGateState,
    val disposition: RecordingRenderCommittedBatchDisposition
)
