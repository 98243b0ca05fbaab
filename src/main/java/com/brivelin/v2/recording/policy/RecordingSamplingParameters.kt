/*
 * Holds the four location-sampling numbers and rejects out-of-range values at construction.
 */
package com.brivelin.v2.recording.policy

data class RecordingSamplingParameters(
    val sourceRequestIntervalMs: Long,
    val acceptanceMinIntervalMs: Long,
    val acceptanceMinDistanceMeters: Double,
    val maxAccuracyMeters: Double,
) {
    /**
     * Intervals must be positive, distance zero or more, and accuracy positive; NaN and infinities
     * fail.
     */
    init {
        require(sourceRequestIntervalMs > 0)
        require(acceptanceMinIntervalMs > 0)
        require(acceptanceMinDistanceMeters.isFinite() && acceptanceMinDistanceMeters >= 0)
        require(maxAccuracyMeters.isFinite() && maxAccuracyMeters > 0)
    }
}
