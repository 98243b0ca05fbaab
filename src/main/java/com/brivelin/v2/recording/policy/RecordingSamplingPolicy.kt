/*
 * Ties a non-blank version label and a recording mode to the sampling parameters chosen for them.
 */
package com.brivelin.v2.recording.policy

import com.brivelin.v2.recording.model.RecordingMode

data class RecordingSamplingPolicy(
    val version: String,
    val mode: RecordingMode,
    val parameters: RecordingSamplingParameters,
) {
    init {
        require(version.isNotBlank())
    }
}
