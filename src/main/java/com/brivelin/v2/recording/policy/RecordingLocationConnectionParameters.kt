/*
 * Holds a speed limit and an interval, both checked when the object is built.
 */
package com.brivelin.v2.recording.policy

data class RecordingLocationConnectionParameters(
    val maxDerivedSpeedMetersPerSecond: Double,
    val boundaryAfterIntervalMs: Long,
) {
    init {
        // NaN and infinity fail isFinite, so only positive finite speeds pass.
        require(maxDerivedSpeedMetersPerSecond.isFinite() && maxDerivedSpeedMetersPerSecond > 0.0)
        require(boundaryAfterIntervalMs > 0L)
    }
}
