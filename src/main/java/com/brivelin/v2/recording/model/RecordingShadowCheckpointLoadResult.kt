/*
 * Pairs an optional loaded checkpoint with a non-negative count of persistence failures.
 */
package com.brivelin.v2.recording.model

data class RecordingShadowCheckpointLoadResult(
    val checkpoint: RecordingShadowCheckpoint? = null,
    val persistenceFailureCount: Long = 0L
) {
    init {
        require(persistenceFailureCount >= 0L)
    }
}
