/*
 * Records which command id and type a snapshot resolved, and the reason it was resolved.
 */
package com.brivelin.v2.recording.transport

import com.brivelin.v2.recording.protocol.RecordingCommandType

data class RecordingCommandResolvedBySnapshot(
    val commandId: String,
    val type: RecordingCommandType,
    val reason: RecordingCommandSnapshotResolutionReason
)
