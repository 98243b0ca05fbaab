/*
 * Describes one numbered track segment; durations, ascent, descent and pace may be null.
 */
package com.brivelin.v3.detail.model

@ConsistentCopyVisibility
data class TrackDetailSegment internal constructor(
    val index: Int,
    val distanceMeters: Float,
    val elapsedDurationSeconds: Int?,
    val moveDurationSeconds: Int?,
    val ascentMeters: Float?,
    val descentMeters: Float?,
    val paceSecondsPerKilometer: Int? = null
)
