/*
 * Captures a recording session's checkpoint (versions, mode, metrics, timestamp), validating
 * fields at construction so invalid state throws IllegalArgumentException.
 */
package com.brivelin.v2.recording.model

data class RecordingShadowCheckpoint(
    val sessionId: String,
    val candidateVersion: String,
    val policyVersion: String,
    val mode: RecordingMode,
    val metrics: TrackMetricsSnapshot,
    val updatedAtWallTimeMs: Long,
    val locationQualityCheckpointPayload: String? = null
) {
    init {
        require(sessionId.isNotBlank())
        require(candidateVersion.isNotBlank())
        require(policyVersion.isNotBlank())
        require(updatedAtWallTimeMs >= 0L)
        // A null payload is allowed; a present one must hold 1 to 32,768 characters.
        locationQualityCheckpointPayload?.let {
            require(it.length in 1..32_768)
        }
    }
}
