/*
 * Holds an optional service instance and session binding plus a non-negative revision.
 */
package com.brivelin.v2.recording.render

data class RecordingRenderCommittedBatchGateState(
    val serviceInstanceId: String? = null,
    val sessionId: String? = null,
    val lastRevision: Long = 0L
) {
    init {
        // Both ids are set together or both are null.
        require((serviceInstanceId == null) == (sessionId == null))
        require(lastRevision >= 0L)
        if (serviceInstanceId == null) require(lastRevision == 0L)
    }
}
