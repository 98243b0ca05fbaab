/*
 * Identifies a snapshot point by seven fields; data-class equality makes set lookups match all of
 * them.
 */
package com.brivelin.v2.recording.render

import com.brivelin.v2.recording.model.SegmentType

data class RecordingCommittedHistoryPointKey(
    val latitude: Double,
    val longitude: Double,
    val altitudeMeters: Double,
    val speedMetersPerSecond: Float,
    val wallTimeMs: Long,
    val cumulativeDistanceMeters: Float,
    val segmentType: SegmentType,
)
