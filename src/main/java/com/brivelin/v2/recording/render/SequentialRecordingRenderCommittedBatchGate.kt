/*
 * Decides what to do with each committed render batch by comparing it with the last recorded
 * service instance, session and revision. It returns the next gate state together with a
 * disposition. Revisions must rise by exactly one within a service instance and session, and a
 * stream with no prior state must start at revision 1.
 */
package com.brivelin.v2.recording.render

/** 每个服务实例拥有一条独立 committed 修订线。 */
class SequentialRecordingRenderCommittedBatchGate : RecordingRenderCommittedBatchGate {
    override fun accept(
        state: RecordingRenderCommittedBatchGateState,
        batch: RecordingRenderCommittedBatch,
    ): RecordingRenderCommittedBatchGateResult {
        // With no prior stream, only revision 1 is adopted; any other revision is still recorded
        // but flagged as a gap needing reload.
        if (state.serviceInstanceId == null) {
            val disposition = if (batch.revision == FIRST_STREAM_REVISION) {
                RecordingRenderCommittedBatchDisposition.ADOPTED
            } else {
                RecordingRenderCommittedBatchDisposition.RELOAD_REQUIRED_REVISION_GAP
            }
            return result(batch, disposition)
        }

        // A new service instance or session restarts the line: the batch's identity and revision
        // become the state, and a reload is requested.
        if (
            state.serviceInstanceId != batch.serviceInstanceId ||
            state.sessionId != batch.sessionId
        ) {
            return result(
                batch,
                RecordingRenderCommittedBatchDisposition.RELOAD_REQUIRED_IDENTITY_CHANGED,
            )
        }

        // Old or repeated revisions leave the state untouched, e.g. with lastRevision 5, batches 3
        // and 5 are both ignored.
        if (batch.revision <= state.lastRevision) {
            return RecordingRenderCommittedBatchGateResult(
                state,
                RecordingRenderCommittedBatchDisposition.IGNORED_STALE_OR_DUPLICATE,
            )
        }
        // From lastRevision 5, batch 6 is applied, while batch 8 moves the state to 8 and flags a
        // reload.
        if (batch.revision != state.lastRevision + 1L) {
            return result(
                batch,
                RecordingRenderCommittedBatchDisposition.RELOAD_REQUIRED_REVISION_GAP,
            )
        }
        return result(batch, RecordingRenderCommittedBatchDisposition.APPLIED)
    }

    /**
     * Every outcome except an ignored batch moves the state to the batch's identity and revision.
     */
    private fun result(
        batch: RecordingRenderCommittedBatch,
        disposition: RecordingRenderCommittedBatchDisposition,
    ): RecordingRenderCommittedBatchGateResult = RecordingRenderCommittedBatchGateResult(
        state = RecordingRenderCommittedBatchGateState(
            serviceInstanceId = batch.serviceInstanceId,
            sessionId = batch.sessionId,
            lastRevision = batch.revision,
        ),
        disposition = disposition,
    )

    private companion object {
        const val FIRST_STREAM_REVISION = 1L
    }
}
