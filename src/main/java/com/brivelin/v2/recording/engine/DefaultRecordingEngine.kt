/*
 * Reduces recording events, one at a time, into a new immutable engine state, and reports whether
 * each event was applied or ignored along with a snapshot and any segment contribution. Every
 * event first passes a session and sequence check, then a per-event handler that checks the
 * current status and, if allowed, stamps the sequence through advance before changing fields.
 * Boundaries from resume, signal recovery and restore are held as pending until the next accepted
 * point hands them to the metrics accumulator and clears them. The class stores no session state
 * itself, so the caller must pass each returned state into the next reduce call.
 */
package com.brivelin.v2.recording.engine

import com.brivelin.v2.recording.model.RecordingEngineResult
import com.brivelin.v2.recording.model.RecordingEngineState
import com.brivelin.v2.recording.model.RecordingEvent
import com.brivelin.v2.recording.model.RecordingEventDisposition
import com.brivelin.v2.recording.model.RecordingSnapshot
import com.brivelin.v2.recording.model.RecordingStatus
import com.brivelin.v2.recording.model.SegmentContribution
import com.brivelin.v2.recording.model.SegmentType

/**
 * The accumulator is called only from acceptPoint, once per accepted point.
 */
class DefaultRecordingEngine(
    private val metricsAccumulator: TrackMetricsAccumulator = IncrementalTrackMetricsAccumulator(),
) : RecordingEngine {
    override fun reduce(
        state: RecordingEngineState,
        event: RecordingEvent,
    ): RecordingEngineResult {
        // Wrong-session or stale events return the unchanged state before any handler runs. While
        // no session exists (sessionId null) this check passes everything through, so Started or
        // RestoreStarted may carry any sequence.
        validateEnvelope(state, event)?.let { return it }
        return when (event) {
            is RecordingEvent.Started -> start(state, event)
            is RecordingEvent.RestoreStarted -> restore(state, event)
            is RecordingEvent.RawLocationReceived ->
                update(state, event) { next ->
                    next.copy(rawLocationCount = next.rawLocationCount + 1L)
                }
            is RecordingEvent.AcceptedPoint -> acceptPoint(state, event)
            is RecordingEvent.Paused -> pause(state, event)
            is RecordingEvent.Resumed -> resume(state, event)
            is RecordingEvent.GpsLost -> gpsLost(state, event)
            is RecordingEvent.GpsRecovered -> gpsRecovered(state, event)
            is RecordingEvent.RestoreCompleted -> restoreCompleted(state, event)
            is RecordingEvent.Finished -> finish(state, event)
        }
    }

    private fun validateEnvelope(
        state: RecordingEngineState,
        event: RecordingEvent,
    ): RecordingEngineResult? {
        return when {
            // The session check comes first, so a foreign event with an old sequence reports
            // IGNORED_WRONG_SESSION. Example: with lastSequence 5, sequences 5 and 3 are ignored
            // as duplicate or old, while 6 goes on to its handler.
            state.sessionId != null && event.sessionId != state.sessionId ->
                result(state, RecordingEventDisposition.IGNORED_WRONG_SESSION)
            state.sessionId != null && event.sequence <= state.lastSequence ->
                result(state, RecordingEventDisposition.IGNORED_DUPLICATE_OR_OLD)
            else -> null
        }
    }

    private fun start(
        state: RecordingEngineState,
        event: RecordingEvent.Started,
    ): RecordingEngineResult {
        // Only a fresh idle state can start a session. Other fields take RecordingEngineState's
        // defaults, and lastSequence is set directly rather than through advance, so no gap is
        // counted.
        return if (state.status == RecordingStatus.IDLE && state.sessionId == null) {
            result(
                state = RecordingEngineState(
                    sessionId = event.sessionId,
                    config = event.config,
                    status = RecordingStatus.RECORDING,
                    lastSequence = event.sequence,
                ),
                disposition = RecordingEventDisposition.APPLIED,
            )
        } else {
            result(state, RecordingEventDisposition.IGNORED_INVALID_STATE)
        }
    }

    private fun restore(
        state: RecordingEngineState,
        event: RecordingEvent.RestoreStarted,
    ): RecordingEngineResult {
        return if (state.status == RecordingStatus.IDLE && state.sessionId == null) {
            result(
                state = RecordingEngineState(
                    sessionId = event.sessionId,
                    config = event.config,
                    status = RecordingStatus.RECORDING,
                    lastSequence = event.sequence,
                    lastAcceptedPoint = event.lastPersistedPoint,
                    pendingBoundary = if (event.lastPersistedPoint == null) null else SegmentType.RECOVERY_GAP,
                    restoring = true,
                    metrics = event.persistedMetrics,
                ),
                disposition = RecordingEventDisposition.APPLIED,
            )
        } else {
            result(state, RecordingEventDisposition.IGNORED_INVALID_STATE)
        }
    }

    private fun pause(
        state: RecordingEngineState,
        event: RecordingEvent.Paused,
    ): RecordingEngineResult {
        // Ignored events leave lastSequence unchanged, so a later event that reuses the same
        // sequence can still be applied.
        return if (state.status == RecordingStatus.RECORDING) {
            result(
                advance(state, event).copy(
                    status = RecordingStatus.PAUSED,
                ),
                RecordingEventDisposition.APPLIED,
            )
        } else {
            result(state, RecordingEventDisposition.IGNORED_INVALID_STATE)
        }
    }

    private fun resume(
        state: RecordingEngineState,
        event: RecordingEvent.Resumed,
    ): RecordingEngineResult {
        return if (state.status == RecordingStatus.PAUSED) {
            result(
                advance(state, event).copy(
                    status = RecordingStatus.RECORDING,
                    pendingBoundary = chooseBoundary(state.pendingBoundary, SegmentType.USER_PAUSE),
                ),
                RecordingEventDisposition.APPLIED,
            )
        } else {
            result(state, RecordingEventDisposition.IGNORED_INVALID_STATE)
        }
    }

    private fun gpsLost(
        state: RecordingEngineState,
        event: RecordingEvent.GpsLost,
    ): RecordingEngineResult {
        // Signal loss is recorded in any status other than IDLE and FINISHED, including PAUSED.
        return if (state.status in setOf(RecordingStatus.IDLE, RecordingStatus.FINISHED)) {
            result(state, RecordingEventDisposition.IGNORED_INVALID_STATE)
        } else {
            result(
                advance(state, event).copy(gpsSignalLost = true),
                RecordingEventDisposition.APPLIED,
            )
        }
    }

    private fun gpsRecovered(
        state: RecordingEngineState,
        event: RecordingEvent.GpsRecovered,
    ): RecordingEngineResult {
        // This handler does not check status, only whether loss was flagged. NO_SIGNAL has
        // priority 1, so it never displaces a pending USER_PAUSE or RECOVERY_GAP.
        return if (!state.gpsSignalLost) {
            result(state, RecordingEventDisposition.IGNORED_INVALID_STATE)
        } else {
            result(
                advance(state, event).copy(
                    gpsSignalLost = false,
                    pendingBoundary = chooseBoundary(state.pendingBoundary, SegmentType.NO_SIGNAL),
                ),
                RecordingEventDisposition.APPLIED,
            )
        }
    }

    private fun restoreCompleted(
        state: RecordingEngineState,
        event: RecordingEvent.RestoreCompleted,
    ): RecordingEngineResult {
        // This handler does not check status either; only an active restore can be completed.
        return if (!state.restoring) {
            result(state, RecordingEventDisposition.IGNORED_INVALID_STATE)
        } else {
            result(
                advance(state, event).copy(restoring = false),
                RecordingEventDisposition.APPLIED,
            )
        }
    }

    private fun finish(
        state: RecordingEngineState,
        event: RecordingEvent.Finished,
    ): RecordingEngineResult {
        return if (state.status == RecordingStatus.IDLE || state.status == RecordingStatus.FINISHED) {
            result(state, RecordingEventDisposition.IGNORED_INVALID_STATE)
        } else {
            // The transient flags and pending boundary are cleared, but metrics and the last
            // accepted point are kept, so the final snapshot reports totals with nothing pending.
            result(
                advance(state, event).copy(
                    status = RecordingStatus.FINISHED,
                    pendingBoundary = null,
                    gpsSignalLost = false,
                    restoring = false,
                ),
                RecordingEventDisposition.APPLIED,
            )
        }
    }

    /**
     * The transform receives the state after advance, so it builds on the updated sequence. Raw
     * locations are therefore also counted while PAUSED.
     */
    private fun update(
        state: RecordingEngineState,
        event: RecordingEvent,
        transform: (RecordingEngineState) -> RecordingEngineState,
    ): RecordingEngineResult {
        return if (state.status == RecordingStatus.IDLE || state.status == RecordingStatus.FINISHED) {
            result(state, RecordingEventDisposition.IGNORED_INVALID_STATE)
        } else {
            result(
                transform(advance(state, event)),
                RecordingEventDisposition.APPLIED,
            )
        }
    }

    private fun acceptPoint(
        state: RecordingEngineState,
        event: RecordingEvent.AcceptedPoint,
    ): RecordingEngineResult {
        // Points that arrive while paused or restoring are rejected without consuming their
        // sequence number.
        return if (state.status != RecordingStatus.RECORDING || state.restoring) {
            result(state, RecordingEventDisposition.IGNORED_INVALID_STATE)
        } else {
            // With no pending boundary, the point is treated as a NORMAL continuation. The
            // previous accepted point is null for the first point of a freshly started session.
            val boundary = state.pendingBoundary ?: SegmentType.NORMAL
            // requireNotNull throws IllegalArgumentException if config is missing.
            val contributionResult =
                metricsAccumulator.accumulate(
                    state.metrics,
                    state.lastAcceptedPoint,
                    event.point,
                    boundary,
                    requireNotNull(state.config).mode,
                )
            // Clearing pendingBoundary means only one point carries the boundary. The contribution
            // is passed through so the caller sees this point's segment effect.
            result(
                advance(state, event).copy(
                    lastAcceptedPoint = event.point,
                    pendingBoundary = null,
                    metrics = contributionResult.metrics,
                ),
                RecordingEventDisposition.APPLIED,
                contributionResult.contribution,
            )
        }
    }

    // Records the event's sequence and counts a gap when sequence numbers were skipped.
    private fun advance(
        state: RecordingEngineState,
        event: RecordingEvent,
    ): RecordingEngineState {
        // Each jump counts as one gap, however many numbers were skipped. Example: lastSequence 4
        // and event 7 adds 1 even though two numbers are missing, while event 5 adds 0.
        val gapCount = if (event.sequence > state.lastSequence + 1L) 1L else 0L
        return state.copy(
            lastSequence = event.sequence,
            sequenceGapCount = state.sequenceGapCount + gapCount,
        )
    }

    // Keeps the pending boundary with the higher priority.
    private fun chooseBoundary(
        current: SegmentType?,
        candidate: SegmentType,
    ): SegmentType {
        // The comparison is strict, so on equal priority the current boundary is kept.
        return if (current == null || boundaryPriority(candidate) > boundaryPriority(current)) {
            candidate
        } else {
            current
        }
    }

    private fun boundaryPriority(type: SegmentType): Int {
        // The when is exhaustive with no else branch, so adding a SegmentType value forces a
        // priority to be assigned here.
        return when (type) {
            SegmentType.NORMAL -> 0
            SegmentType.NO_SIGNAL -> 1
            SegmentType.USER_PAUSE -> 2
            SegmentType.RECOVERY_GAP -> 3
        }
    }

    private fun result(
        state: RecordingEngineState,
        disposition: RecordingEventDisposition,
        contribution: SegmentContribution? = null,
    ): RecordingEngineResult {
        // Every result, including an ignored one, carries a snapshot of the state being returned.
        return RecordingEngineResult(
            state = state,
            snapshot = snapshot(state, contribution),
            disposition = disposition,
            segmentContribution = contribution,
        )
    }

    private fun snapshot(
        state: RecordingEngineState,
        contribution: SegmentContribution?,
    ): RecordingSnapshot? {
        // The snapshot is null until a session and config exist, for example for events ignored
        // before Started.
        val activeSessionId = state.sessionId ?: return null
        val config = state.config ?: return null
        return RecordingSnapshot(
            sessionId = activeSessionId,
            sequence = state.lastSequence,
            status = state.status,
            mode = config.mode,
            policyVersion = config.policyVersion,
            metrics = state.metrics,
            pendingBoundary = state.pendingBoundary,
            gpsSignalLost = state.gpsSignalLost,
            restoring = state.restoring,
            lastSegmentContribution = contribution,
        )
    }
}
