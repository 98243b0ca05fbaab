/*
 * Holds one saved shadow-evaluation state: the evaluator's last accepted and pending reanchor
 * samples plus the running summary, under a fixed state version.
 */
package com.brivelin.v2.recording.experiment

import com.brivelin.v2.recording.engine.RecordingLocationDecisionReason
import com.brivelin.v2.recording.engine.RecordingLocationQualityState
import com.brivelin.v2.recording.model.RecordingMode

data class RecordingLocationQualityShadowCheckpoint(
    val stateVersion: Int = STATE_VERSION,
    val complete: Boolean = true,
    val policyVersion: String,
    val mode: RecordingMode,
    val evaluatorState: RecordingLocationQualityState,
    val summary: RecordingLocationQualityShadowSummary
) {
    /**
     * decode builds checkpoints through this constructor inside runCatching, so any failed check
     * here makes decode return null.
     */
    init {
        require(stateVersion == STATE_VERSION)
        require(policyVersion == summary.policyVersion)
        require(mode == summary.mode)
        listOf(evaluatorState.lastAccepted, evaluatorState.pendingReanchor)
            .forEach { sample -> sample?.let { RecordingLocationQualityShadowKt.requireValidCheckpointSample(it) } }
        if (summary.candidateAcceptedCount > 0) {
            require(evaluatorState.lastAccepted != null)
        }
        // A pending reanchor needs a positive count under the implausible-jump reason's stable
        // code; a missing key fails too.
        if (evaluatorState.pendingReanchor != null) {
            require(
                summary.reasonCounts[RecordingLocationDecisionReason.REJECT_IMPLAUSIBLE_JUMP.stableCode]
                    ?.let { it > 0L } == true
            )
        }
    }

    companion object {
        const val STATE_VERSION = 1
    }
}
