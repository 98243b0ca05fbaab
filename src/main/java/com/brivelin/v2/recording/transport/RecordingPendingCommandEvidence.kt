/*
 * Holds a pending command's type, with an optional session id and an optional expected state
 * version.
 */
package com.brivelin.v2.recording.transport

import com.brivelin.v2.recording.protocol.RecordingCommandType

data class RecordingPendingCommandEvidence(
    val type: RecordingCommandType,
    val sessionId: String?,
    val expectedStateVersion: Long?
)
