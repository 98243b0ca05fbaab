/*
 * A point-in-time copy of a session's state, version, FINISH result and counters, built by
 * snapshot.
 */
package com.brivelin.v2.recording.protocol

data class RecordingCommandSessionSnapshot(
    val sessionId: String,
    val stateVersion: Long,
    val state: RecordingCommandServiceState,
    val finishResultCode: RecordingCommandResultCode?,
    val receiptPersistenceFailureCount: Long,
    val duplicateCommandCount: Long,
)
