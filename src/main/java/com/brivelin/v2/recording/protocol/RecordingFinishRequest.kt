/*
 * Carries a recording finish request; construction throws on a negative track id or a non-positive
 * duration.
 */
package com.brivelin.v2.recording.protocol

data class RecordingFinishRequest(
    val trackId: Long,
    val durationSeconds: Long,
    val isContinue: Boolean,
) {
    init {
        require(trackId >= 0L)
        require(durationSeconds > 0L)
    }
}
