package com.brivelin.v2.recording.transport

/**
 * Transport identity for one recording snapshot delivery.
 *
 * The sequence orders deliveries of one service instance; the stateVersion tracks
 * recording state progress.
 */
data class RecordingSnapshotMetadata(
    val protocolVersion: Int,
    val serviceInstanceId: String,
    val sessionId: String,
    val sequence: Long,
    val stateVersion: Long,
) {
    /**
     * Sequence and stateVersion are never negative, so the gate's -1 "nothing accepted" marker
     * cannot collide with a real value.
     */
    init {
        require(protocolVersion > 0)
        require(serviceInstanceId.isNotBlank())
        require(sessionId.isNotBlank())
        require(sequence >= 0L)
        require(stateVersion >= 0L)
    }
}
