/*
 * Holds one session's reported service state, its version and a same-instance flag; construction
 * rejects blank session ids and negative versions.
 */
package com.brivelin.v2.recording.transport

import com.brivelin.v2.recording.protocol.RecordingCommandServiceState

data class RecordingAuthoritativeCommandSnapshot(
    val sessionId: String,
    val stateVersion: Long,
    val state: RecordingCommandServiceState,
    val sameServiceInstance: Boolean
) {
    init {
        require(sessionId.isNotBlank())
        require(stateVersion >= 0L)
    }
}
