/*
 * Decides whether buffered committed batches can be merged onto a loaded history snapshot or
 * whether history must be reloaded, and returns the gate state together with the batches to apply.
 * plan checks, in order: buffer overflow, a single service instance and session, unique revisions,
 * a covered prefix, then consecutive revisions from the expected next one. Every reload keeps the
 * caller's gate state and carries no batches.
 */
package com.brivelin.v2.recording.render

import kotlin.math.max

class RecordingCommittedHistoryMergePlanner {
    fun plan(
        currentGateState: RecordingRenderCommittedBatchGateState,
        snapshotPointKeys: Set<RecordingCommittedHistoryPointKey>,
        bufferedBatches: List<RecordingRenderCommittedBatch>,
        bufferOverflow: Boolean,
    ): RecordingCommittedHistoryMergePlan {
        if (bufferOverflow) {
            return reload(currentGateState, RecordingCommittedHistoryMergeDisposition.RELOAD_REQUIRED_BUFFER_OVERFLOW)
        }
        // With no buffered batches there is nothing to merge, so the caller's gate state is
        // returned unchanged.
        if (bufferedBatches.isEmpty()) return merged(currentGateState, emptyList())

        val identities = bufferedBatches.map { it.serviceInstanceId to it.sessionId }.distinct()
        if (identities.size != 1) {
            return reload(currentGateState, RecordingCommittedHistoryMergeDisposition.RELOAD_REQUIRED_IDENTITY_CHANGED)
        }
        val identity = identities.single()
        // Revisions that occur more than once are dropped here, which makes the size check below fail.
        val ordered = bufferedBatches
            .groupBy { it.revision }
            .mapNotNull { (_, duplicates) -> duplicates.singleOrNull() }
            .sortedBy { it.revision }
        if (ordered.size != bufferedBatches.distinctBy { Triple(it.serviceInstanceId, it.sessionId, it.revision) }.size) {
            return reload(currentGateState, RecordingCommittedHistoryMergeDisposition.RELOAD_REQUIRED_REVISION_GAP)
        }

        // A batch is covered when every one of its points is already part of the snapshot.
        val coverage = ordered.map { batch ->
            batch.points.all { it.toHistoryPointKey() in snapshotPointKeys }
        }
        // Coverage must form a prefix: [true, true, false] gives length 2, while [true, false,
        // true] is rejected just below. A batch with no points counts as covered.
        val coveredPrefixLength = coverage.takeWhile { it }.size
        if (coverage.drop(coveredPrefixLength).any { it }) {
            return reload(
                currentGateState,
                RecordingCommittedHistoryMergeDisposition.RELOAD_REQUIRED_NON_MONOTONIC_COVERAGE,
            )
        }

        // A gate state from another service instance or session is swapped for a fresh default
        // one, so its old revision cannot constrain this stream.
        var state = if (
            currentGateState.serviceInstanceId != identity.first ||
            currentGateState.sessionId != identity.second
        ) {
            RecordingRenderCommittedBatchGateState()
        } else {
            currentGateState
        }
        // Covered batches are already in the snapshot, so the gate only moves past the last of
        // them; max keeps a gate that is already further ahead.
        ordered.take(coveredPrefixLength).lastOrNull()?.let { covered ->
            state = RecordingRenderCommittedBatchGateState(
                serviceInstanceId = identity.first,
                sessionId = identity.second,
                lastRevision = max(state.lastRevision, covered.revision),
            )
        }

        val remaining = ordered.drop(coveredPrefixLength)
        if (remaining.isEmpty()) return merged(state, emptyList())
        // Example: a gate at revision 4 with covered batches 5 and 6 ends at 6, so the remaining
        // batches must start at 7.
        val expectedFirstRevision = if (
            state.serviceInstanceId == identity.first &&
            state.sessionId == identity.second
        ) {
            state.lastRevision + 1
        } else {
            FIRST_STREAM_REVISION
        }
        if (remaining.first().revision != expectedFirstRevision) {
            return reload(currentGateState, RecordingCommittedHistoryMergeDisposition.RELOAD_REQUIRED_REVISION_GAP)
        }
        val revisions = remaining.zipWithNext().all { (left, right) ->
            right.revision == left.revision + 1
        }
        if (!revisions) {
            return reload(currentGateState, RecordingCommittedHistoryMergeDisposition.RELOAD_REQUIRED_REVISION_GAP)
        }
        // A state with no service instance takes the batch identity and a lastRevision one below
        // the first merged batch, so 0 when that batch is revision 1.
        if (state.serviceInstanceId == null) {
            state = RecordingRenderCommittedBatchGateState(
                serviceInstanceId = identity.first,
                sessionId = identity.second,
                lastRevision = remaining.first().revision - 1,
            )
        }
        return merged(state, remaining)
    }

    private fun merged(
        state: RecordingRenderCommittedBatchGateState,
        batches: List<RecordingRenderCommittedBatch>,
    ) = RecordingCommittedHistoryMergePlan(state, batches, RecordingCommittedHistoryMergeDisposition.MERGED)

    private fun reload(
        state: RecordingRenderCommittedBatchGateState,
        disposition: RecordingCommittedHistoryMergeDisposition,
    ) = RecordingCommittedHistoryMergePlan(state, emptyList(), disposition)

    /**
     * Coverage relies on exact equality of all seven copied fields, so a point that differs in any
     * of them, even speed or distance, is not covered.
     */
    private fun RecordingRenderCommittedPoint.toHistoryPointKey(): RecordingCommittedHistoryPointKey {
        return RecordingCommittedHistoryPointKey(
            latitude = latitude,
            longitude = longitude,
            altitudeMeters = altitudeMeters,
            speedMetersPerSecond = speedMetersPerSecond,
            wallTimeMs = wallTimeMs,
            cumulativeDistanceMeters = cumulativeDistanceMeters,
            segmentType = segmentType,
        )
    }

    private companion object {
        const val FIRST_STREAM_REVISION = 1L
    }
}
