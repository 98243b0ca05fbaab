/*
 * Wraps a recording snapshot with protocol version, service instance, session and ordering
 * counters, all checked at construction so that no inconsistent envelope can be built.
 */
package com.brivelin.v2.recording.protocol

import com.brivelin.v2.recording.model.RecordingSnapshot

data class RecordingSnapshotEnvelope(
    val protocolVersion: Int = 1,
    val serviceInstanceId: String,
    val sessionId: String,
    val sequence: Long,
    val stateVersion: Long,
    val persistedSequence: Long,
    val snapshot: RecordingSnapshot,
) {
    init {
        require(protocolVersion > 0)
        require(serviceInstanceId.isNotBlank())
        require(sessionId.isNotBlank())
        require(sequence >= 0L)
        require(stateVersion >= 0L)
        // The persisted sequence may lag behind the sequence but never exceed it; for example,
        // persisted 3 with sequence 5 passes, while 6 with 5 throws.
        require(persistedSequence in 0L..sequence)
        require(snapshot.sessionId == sessionId)
        require(snapshot.sequence == sequence)
    }
}
