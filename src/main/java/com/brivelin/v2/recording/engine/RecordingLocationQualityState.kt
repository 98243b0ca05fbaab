/*
 * Carries the last accepted sample and an optional reanchor candidate between quality decisions.
 */
package com.brivelin.v2.recording.engine

data class RecordingLocationQualityState(
    val lastAccepted: RecordingLocationSample? = null,
    val pendingReanchor: RecordingLocationSample? = null,
) {
    init {
        // A candidate with no baseline throws.
        require(lastAccepted != null || pendingReanchor == null) {
            "a reanchor candidate requires an accepted baseline"
        }
    }
}
