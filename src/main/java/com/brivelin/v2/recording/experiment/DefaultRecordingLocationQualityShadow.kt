/*
 * Holds the evaluator's rolling state for the candidate pipeline and counts how its decisions
 * compare with the legacy path's. The constructor starts at zero or adopts a checkpoint's state
 * and counters. Each observe call feeds the current state to the evaluator and replaces it with
 * the returned nextState, so samples must arrive in recording order. summary and checkpoint
 * capture the counters, and passing a checkpoint back to the constructor yields the same state and
 * counters.
 */
package com.brivelin.v2.recording.experiment

import com.brivelin.v2.recording.engine.RecordingLocationDecisionAction
import com.brivelin.v2.recording.engine.RecordingLocationDecisionReason
import com.brivelin.v2.recording.engine.RecordingLocationQualityEvaluator
import com.brivelin.v2.recording.engine.RecordingLocationQualityState
import com.brivelin.v2.recording.engine.RecordingLocationSample
import com.brivelin.v2.recording.model.SegmentType
import com.brivelin.v2.recording.policy.RecordingLocationQualityPolicy
import java.util.Collections
import java.util.LinkedHashMap

class DefaultRecordingLocationQualityShadow(
    private val evaluator: RecordingLocationQualityEvaluator,
    private val policy: RecordingLocationQualityPolicy,
    initialState: RecordingLocationQualityState = RecordingLocationQualityState(),
    checkpoint: RecordingLocationQualityShadowCheckpoint? = null,
) : RecordingLocationQualityShadow {
    private var state: RecordingLocationQualityState
    private var candidateCount: Long
    private var legacyAcceptedCount: Long
    private var candidateAcceptedCount: Long
    private var candidateRejectedCount: Long
    private var agreementCount: Long
    private var legacyOnlyAcceptedCount: Long
    private var candidateOnlyAcceptedCount: Long
    private var boundaryAcceptedCount: Long
    private var reanchorAcceptedCount: Long
    /**
     * Keyed by each reason's stableCode. LinkedHashMap keeps first-seen order through checkpoints
     * and summaries.
     */
    private val reasonCounts: LinkedHashMap<String, Long>

    init {
        if (checkpoint == null) {
            state = initialState
            candidateCount = 0L
            legacyAcceptedCount = 0L
            candidateAcceptedCount = 0L
            candidateRejectedCount = 0L
            agreementCount = 0L
            legacyOnlyAcceptedCount = 0L
            candidateOnlyAcceptedCount = 0L
            boundaryAcceptedCount = 0L
            reanchorAcceptedCount = 0L
            reasonCounts = LinkedHashMap()
        } else {
            // Only the default initialState may be combined with a checkpoint; any other value
            // throws IllegalArgumentException.
            require(initialState == RecordingLocationQualityState()) {
                "initial state and restored checkpoint are mutually exclusive"
            }
            // A checkpoint from another policy version or mode throws here; the coordinator
            // filters such checkpoints out before constructing.
            require(checkpoint.policyVersion == policy.version)
            require(checkpoint.mode == policy.mode)
            state = checkpoint.evaluatorState
            candidateCount = checkpoint.summary.candidateCount
            legacyAcceptedCount = checkpoint.summary.legacyAcceptedCount
            candidateAcceptedCount = checkpoint.summary.candidateAcceptedCount
            candidateRejectedCount = checkpoint.summary.candidateRejectedCount
            agreementCount = checkpoint.summary.agreementCount
            legacyOnlyAcceptedCount = checkpoint.summary.legacyOnlyAcceptedCount
            candidateOnlyAcceptedCount = checkpoint.summary.candidateOnlyAcceptedCount
            boundaryAcceptedCount = checkpoint.summary.boundaryAcceptedCount
            reanchorAcceptedCount = checkpoint.summary.reanchorAcceptedCount
            // Copied so later counting does not change the checkpoint's own map.
            reasonCounts = LinkedHashMap(checkpoint.summary.reasonCounts)
        }
    }

    override fun observe(
        candidate: RecordingLocationSample,
        legacyAccepted: Boolean,
    ): RecordingLocationQualityShadowUpdate {
        val decision = evaluator.evaluate(state, candidate, policy)
        // State advances on every decision, rejected ones included.
        state = decision.nextState
        // Any action other than ACCEPT counts as a rejection.
        val candidateAccepted = decision.action == RecordingLocationDecisionAction.ACCEPT
        candidateCount += 1L
        if (legacyAccepted) legacyAcceptedCount += 1L
        if (candidateAccepted) {
            candidateAcceptedCount += 1L
        } else {
            candidateRejectedCount += 1L
        }
        // Keeps candidateCount equal to agreement plus legacy-only plus candidate-only. For
        // example, legacy true and candidate false adds one to legacyOnlyAcceptedCount.
        if (legacyAccepted == candidateAccepted) {
            agreementCount += 1L
        } else if (legacyAccepted) {
            legacyOnlyAcceptedCount += 1L
        } else {
            candidateOnlyAcceptedCount += 1L
        }
        // Only accepted samples whose segment type is not NORMAL count as boundary acceptances.
        if (candidateAccepted && decision.segmentType != SegmentType.NORMAL) {
            boundaryAcceptedCount += 1L
        }
        // Counted from the reason alone, independent of the action check above.
        if (decision.reason == RecordingLocationDecisionReason.ACCEPT_REANCHORED_AFTER_JUMP) {
            reanchorAcceptedCount += 1L
        }
        // A reason seen for the first time starts at 1.
        reasonCounts[decision.reason.stableCode] = (reasonCounts[decision.reason.stableCode] ?: 0L) + 1L
        return RecordingLocationQualityShadowUpdate(decision, summary())
    }

    override fun summary(): RecordingLocationQualityShadowSummary =
        RecordingLocationQualityShadowSummary(
            policyVersion = policy.version,
            mode = policy.mode,
            candidateCount = candidateCount,
            legacyAcceptedCount = legacyAcceptedCount,
            candidateAcceptedCount = candidateAcceptedCount,
            candidateRejectedCount = candidateRejectedCount,
            agreementCount = agreementCount,
            legacyOnlyAcceptedCount = legacyOnlyAcceptedCount,
            candidateOnlyAcceptedCount = candidateOnlyAcceptedCount,
            boundaryAcceptedCount = boundaryAcceptedCount,
            reanchorAcceptedCount = reanchorAcceptedCount,
            reasonCounts = Collections.unmodifiableMap(LinkedHashMap(reasonCounts)),
        )

    /**
     * Pairs the current evaluator state with a fresh summary, which is what the constructor's
     * restore branch reads back.
     */
    override fun checkpoint(): RecordingLocationQualityShadowCheckpoint =
        RecordingLocationQualityShadowCheckpoint(
            policyVersion = policy.version,
            mode = policy.mode,
            evaluatorState = state,
            summary = summary(),
        )
}
