/*
 * Records how much of a segment's finite, non-negative raw distance counted toward the track.
 */
package com.brivelin.v2.recording.model

data class SegmentContribution(
    val type: SegmentType,
    val rawDistanceMeters: Double,
    val contributedDistanceMeters: Double
) {
    init {
        require(rawDistanceMeters.isFinite() && rawDistanceMeters >= 0.0)
        require(contributedDistanceMeters.isFinite() && contributedDistanceMeters >= 0.0)
        // For example, a raw distance of 120.0 permits a contribution from 0.0 to 120.0.
        require(contributedDistanceMeters <= rawDistanceMeters)
    }
}
