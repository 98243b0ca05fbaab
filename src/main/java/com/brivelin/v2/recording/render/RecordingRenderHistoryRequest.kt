/*
 * Describes one page fetch of a session's render history; construction throws
 * IllegalArgumentException on invalid fields.
 */
package com.brivelin.v2.recording.render

data class RecordingRenderHistoryRequest(
    val sessionId: String,
    val cursor: String? = null,
    val limit: Int = DEFAULT_LIMIT,
) {
    init {
        require(sessionId.isNotBlank())
        require(cursor == null || cursor.isNotBlank())
        // Zero and values above 2000 are rejected; an omitted limit means 500.
        require(limit in 1..MAX_LIMIT)
    }

    private companion object {
        const val DEFAULT_LIMIT: Int = 500
        const val MAX_LIMIT: Int = 2000
    }
}
