/*
 * Immutable record of render-update progress for one session; its init block throws on any rule it
 * breaks, so every copy() re-checks the rules as well.
 */
package com.brivelin.v2.recording.render

data class RecordingRenderUpdateGateState(
    val sessionId: String? = null,
    val generation: Long = -1L,
    val baseRevision: Long = -1L,
    val lastAppliedRevision: Long = -1L,
    val historyLoading: Boolean = false,
    val expectedHistoryPageIndex: Int = 0,
    val bufferedLiveUpdates: List<RecordingRenderUpdate> = emptyList(),
    val reloadRequired: Boolean = false,
) {
    init {
        require(generation >= -1L)
        require(baseRevision >= -1L)
        require(lastAppliedRevision >= -1L)
        require(expectedHistoryPageIndex >= 0)
        // Without a session, generation and both revisions must stay at -1, which is also each
        // default.
        require(sessionId != null || generation == -1L)
        require(sessionId != null || baseRevision == -1L)
        require(sessionId != null || lastAppliedRevision == -1L)
        // Buffered live updates may only be point appends or finish markers; any other subtype
        // throws IllegalArgumentException.
        bufferedLiveUpdates.forEach {
            require(it is RecordingRenderUpdate.AppendPoint || it is RecordingRenderUpdate.Finished)
        }
    }
}
