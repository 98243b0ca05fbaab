/*
 * Validates one committed GPS fix when it is built, and any failed require throws
 * IllegalArgumentException.
 */
package com.brivelin.v2.recording.render

import com.brivelin.v2.recording.model.SegmentType

/** One committed GPS point carried by a render batch. */
data class RecordingRenderCommittedPoint(
    val latitude: Double,
    val longitude: Double,
    val altitudeMeters: Double,
    val speedMetersPerSecond: Float,
    val wallTimeMs: Long,
    val cumulativeDistanceMeters: Float,
    val segmentType: SegmentType
) {
    init {
        // The ranges are inclusive, so ±90 and ±180 pass, while NaN fails because every comparison
        // with NaN is false.
        require(latitude in -90.0..90.0)
        require(longitude in -180.0..180.0)
        require(altitudeMeters.isFinite())
        require(speedMetersPerSecond.isFinite())
        require(wallTimeMs >= 0L)
        // Distance must be finite and at least zero.
        require(cumulativeDistanceMeters.isFinite() && cumulativeDistanceMeters >= 0f)
    }
}
