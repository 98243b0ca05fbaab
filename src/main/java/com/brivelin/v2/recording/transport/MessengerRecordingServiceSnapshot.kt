/*
 * Holds one read-out of the service side: protocol version, instance and session identity, state
 * and its version, the finish result if any, and the receipt-persistence failure and
 * duplicate-command counters.
 */
package com.brivelin.v2.recording.transport

import com.brivelin.v2.recording.protocol.RecordingCommandResultCode
import com.brivelin.v2.recording.protocol.RecordingCommandServiceState

data class MessengerRecordingServiceSnapshot(
    val protocolVersion: Int,
    val serviceInstanceId: String,
    val sessionId: String,
    val stateVersion: Long,
    val state: RecordingCommandServiceState,
    val finishResultCode: RecordingCommandResultCode?,
    val receiptPersistenceFailureCount: Long,
    val duplicateCommandCount: Long
)
