/*
 * Decides for each render update whether to pass it on, buffer it or drop it, returning a new
 * immutable state with the updates to emit and a disposition; callers must feed each returned
 * state into the next accept call. A Reset starts a new generation and puts the gate into history
 * loading. History pages must then arrive in index order. Meanwhile live points and finishes wait
 * in a bounded buffer, which is released sorted by revision after the last page. Once loading
 * ends, a live update passes only if its revision is above the last applied one.
 */
package com.brivelin.v2.recording.render

/**
 * Small fixed-capacity ingress policy for startup history/replay. Live updates that arrive while
 * history loads are buffered up to the capacity; beyond it a reload is required.
 */
class BoundedRecordingRenderUpdateGate(
    private val liveBufferCapacity: Int = DEFAULT_LIVE_BUFFER_CAPACITY
) : RecordingRenderUpdateGate {
    init {
        // With a capacity of zero, any live update during history loading would force a reload.
        require(liveBufferCapacity > 0)
    }

    override fun accept(
        state: RecordingRenderUpdateGateState,
        update: RecordingRenderUpdate
    ): RecordingRenderUpdateGateResult {
        // Reset is handled before the session and reload checks, so it is the only update that can
        // switch sessions or leave the reload state. It builds a fresh state instead of copying,
        // so the buffer and reload flag are not carried over.
        if (update is RecordingRenderUpdate.Reset) {
            // For the same session, a Reset that is not newer is dropped: at generation 3, a Reset
            // with generation 3 or 2 is ignored and 4 is applied. A Reset for a different session
            // is applied whatever its generation.
            if (state.sessionId == update.sessionId && update.generation <= state.generation) {
                return ignored(state, RecordingRenderUpdateDisposition.IGNORED_WRONG_GENERATION)
            }
            return RecordingRenderUpdateGateResult(
                state = RecordingRenderUpdateGateState(
                    sessionId = update.sessionId,
                    generation = update.generation,
                    baseRevision = update.revision,
                    lastAppliedRevision = update.revision,
                    historyLoading = true
                ),
                emitted = listOf(update),
                disposition = RecordingRenderUpdateDisposition.APPLIED
            )
        }

        if (state.sessionId != update.sessionId) {
            return ignored(state, RecordingRenderUpdateDisposition.IGNORED_WRONG_SESSION)
        }
        if (state.reloadRequired) {
            return ignored(state, RecordingRenderUpdateDisposition.RELOAD_REQUIRED)
        }

        // The Reset branch cannot be reached; it exists only so the when covers every subtype.
        return when (update) {
            is RecordingRenderUpdate.HistoryPage -> acceptHistoryPage(state, update)
            is RecordingRenderUpdate.AppendPoint,
            is RecordingRenderUpdate.Finished -> acceptLiveUpdate(state, update)
            is RecordingRenderUpdate.Reset -> error("handled above")
        }
    }

    private fun acceptHistoryPage(
        state: RecordingRenderUpdateGateState,
        page: RecordingRenderUpdate.HistoryPage
    ): RecordingRenderUpdateGateResult {
        // Only pages of the current generation and base revision are accepted while history loads.
        if (!state.historyLoading || page.generation != state.generation ||
            page.revision != state.baseRevision
        ) {
            return ignored(state, RecordingRenderUpdateDisposition.IGNORED_WRONG_GENERATION)
        }
        // With expected index 2, a page with index 3, or a repeat of index 1, is dropped without
        // advancing, so index 2 must still arrive.
        if (page.page.pageIndex != state.expectedHistoryPageIndex) {
            return ignored(state, RecordingRenderUpdateDisposition.IGNORED_OUT_OF_ORDER_HISTORY)
        }
        if (!page.page.isLast) {
            return RecordingRenderUpdateGateResult(
                state = state.copy(expectedHistoryPageIndex = state.expectedHistoryPageIndex + 1),
                emitted = listOf(page),
                disposition = RecordingRenderUpdateDisposition.APPLIED
            )
        }
        // Buffered updates are stored in arrival order, so they are sorted here. With base 10 and
        // buffer [14, 12], the emitted list is page, 12, 14 and lastAppliedRevision becomes 14. An
        // empty buffer leaves it at baseRevision.
        val bufferedLiveUpdates = state.bufferedLiveUpdates.sortedBy { it.revision }
        val lastAppliedRevision = bufferedLiveUpdates
            .lastOrNull()
            ?.revision
            ?: state.baseRevision
        return RecordingRenderUpdateGateResult(
            state = state.copy(
                historyLoading = false,
                expectedHistoryPageIndex = state.expectedHistoryPageIndex + 1,
                bufferedLiveUpdates = emptyList(),
                lastAppliedRevision = lastAppliedRevision
            ),
            emitted = listOf(page) + bufferedLiveUpdates,
            disposition = RecordingRenderUpdateDisposition.APPLIED
        )
    }

    private fun acceptLiveUpdate(
        state: RecordingRenderUpdateGateState,
        update: RecordingRenderUpdate
    ): RecordingRenderUpdateGateResult {
        // Drop stale or duplicate revisions.
        if (state.historyLoading) {
            // While loading, staleness is measured against baseRevision, and duplicates are found
            // by scanning the buffer.
            if (update.revision <= state.baseRevision ||
                state.bufferedLiveUpdates.any { it.revision == update.revision }
            ) {
                return ignored(state, RecordingRenderUpdateDisposition.IGNORED_STALE_OR_DUPLICATE)
            }
        } else if (update.revision <= state.lastAppliedRevision) {
            return ignored(state, RecordingRenderUpdateDisposition.IGNORED_STALE_OR_DUPLICATE)
        }
        if (!state.historyLoading) {
            return RecordingRenderUpdateGateResult(
                state = state.copy(lastAppliedRevision = update.revision),
                emitted = listOf(update),
                disposition = RecordingRenderUpdateDisposition.APPLIED
            )
        }
        // When the buffer is already full, the incoming update is not stored: the buffer is
        // cleared and reloadRequired is set. From then on, every non-Reset update for this session
        // is ignored with RELOAD_REQUIRED. With the default capacity of 256, the 257th distinct
        // buffered update triggers this.
        if (state.bufferedLiveUpdates.size >= liveBufferCapacity) {
            return RecordingRenderUpdateGateResult(
                state = state.copy(bufferedLiveUpdates = emptyList(), reloadRequired = true),
                emitted = emptyList(),
                disposition = RecordingRenderUpdateDisposition.RELOAD_REQUIRED
            )
        }
        return RecordingRenderUpdateGateResult(
            state = state.copy(bufferedLiveUpdates = state.bufferedLiveUpdates + update),
            emitted = emptyList(),
            disposition = RecordingRenderUpdateDisposition.BUFFERED
        )
    }

    private fun ignored(
        state: RecordingRenderUpdateGateState,
        disposition: RecordingRenderUpdateDisposition
    ): RecordingRenderUpdateGateResult =
        RecordingRenderUpdateGateResult(
            state = state,
            emitted = emptyList(),
            disposition = disposition
        )

    private companion object {
        const val DEFAULT_LIVE_BUFFER_CAPACITY = 256
    }
}
