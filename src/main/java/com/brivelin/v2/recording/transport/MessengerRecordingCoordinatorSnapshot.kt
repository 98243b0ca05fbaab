/*
 * Holds one read-out of the coordinator: active session, service identity and state version,
 * waiting and timeout counters, and the command client's own snapshot.
 */
package com.brivelin.v2.recording.transport

import com.brivelin.v2.recording.port.RecordingCommandClientSnapshot

data class MessengerRecordingCoordinatorSnapshot(
    val activeSessionId: String?,
    val serviceInstanceId: String?,
    val stateVersion: Long?,
    val waitingForSessionCount: Int,
    val commandTimeoutCount: Long,
    val serviceDuplicateCommandCount: Long?,
    val commandClient: RecordingCommandClientSnapshot
)
