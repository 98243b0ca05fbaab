/*
 * Describes the reply a session gives to one command, and checks its shape on construction: a
 * positive protocol version, non-blank ids, a non-negative state version, and for a rejection a
 * reason code but no result code.
 */
package com.brivelin.v2.recording.protocol

data class RecordingCommandAck(
    val protocolVersion: Int = 1,
    val commandId: String,
    val sessionId: String,
    val accepted: Boolean,
    val stateVersion: Long,
    val reasonCode: String? = null,
    val resultCode: RecordingCommandResultCode? = null,
) {
    init {
        require(protocolVersion > 0)
        require(commandId.isNotBlank())
        require(sessionId.isNotBlank())
        require(stateVersion >= 0)
        if (!accepted) {
            require(!reasonCode.isNullOrBlank()) { "rejected ACK requires a stable reasonCode" }
            require(resultCode == null) { "rejected ACK cannot carry resultCode" }
        }
    }
}
