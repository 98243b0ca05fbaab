/*
 * Baseline recording thresholds that throw IllegalArgumentException when built with out-of-range
 * values.
 */
package com.brivelin.v2.recording.policy

data class RecordingPolicyBaseline(
    val maxAccuracyMeters: Double,
    val minimumPointDistanceMeters: Double,
    val noSignalTimeoutMs: Long,
    val straightLineBaseDistanceMeters: Double,
) {
    init {
        require(maxAccuracyMeters > 0.0)
        // Zero is allowed here, unlike the other three limits.
        require(minimumPointDistanceMeters >= 0.0)
        require(noSignalTimeoutMs > 0L)
        require(straightLineBaseDistanceMeters > 0.0)
    }
}
