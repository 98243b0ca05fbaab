/*
 * Names a recording mode with policy and candidate versions; the candidate version defaults to the
 * policy version, and blank or whitespace-only versions throw.
 */
package com.brivelin.v2.recording.model

data class RecordingSessionConfig(
    val mode: RecordingMode,
    val policyVersion: String,
    val candidateVersion: String = policyVersion,
) {
    init {
        require(policyVersion.isNotBlank()) { "policyVersion must not be blank" }
        require(candidateVersion.isNotBlank()) { "candidateVersion must not be blank" }
    }
}
