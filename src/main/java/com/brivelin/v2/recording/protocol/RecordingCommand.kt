/*
 * Checks every field at construction, so any instance has a positive protocol version, a non-blank
 * id, non-negative time and state version, and a session id and finish request that match its
 * type.
 */
package com.brivelin.v2.recording.protocol

data class RecordingCommand(
    val protocolVersion: Int = 1,
    val commandId: String,
    val sessionId: String?,
    val expectedStateVersion: Long?,
    val type: RecordingCommandType,
    val elapsedRealtimeMs: Long,
    val finishRequest: RecordingFinishRequest? = null
) {
    init {
        require(protocolVersion > 0)
        require(commandId.isNotBlank())
        require(elapsedRealtimeMs >= 0)
        require(expectedStateVersion == null || expectedStateVersion >= 0)
        // Only START and REQUEST_SNAPSHOT may omit the session id; every other type needs a
        // non-blank one.
        if (type != RecordingCommandType.START &&
            type != RecordingCommandType.REQUEST_SNAPSHOT
        ) {
            require(!sessionId.isNullOrBlank()) { "$type requires sessionId" }
        }
        // A finish request is required for FINISH and refused for every other type; each failed
        // require throws IllegalArgumentException.
        if (type == RecordingCommandType.FINISH) {
            require(finishRequest != null) { "FINISH requires finishRequest" }
        } else {
            require(finishRequest == null) { "$type does not accept finishRequest" }
        }
    }
}
