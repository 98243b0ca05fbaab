/*
 * Bundles sampling and connection parameters for one mode under a non-blank version string.
 */
package com.brivelin.v2.recording.policy

import com.brivelin.v2.recording.model.RecordingMode

data class RecordingLocationQualityPolicy(
    val version: String,
    val mode: RecordingMode,
    val sampling: RecordingSamplingParameters,
    val connection: RecordingLocationConnectionParameters,
) {
    init {
        require(version.isNotBlank())
        // For example, a 1000 ms minimum interval needs a boundary of at least 1001 ms.
        require(connection.boundaryAfterIntervalMs > sampling.acceptanceMinIntervalMs) {
            "boundary interval must be greater than the accepted-point minimum interval"
        }
    }
}
