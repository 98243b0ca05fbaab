package com.brivelin.sixfootPro.trackprocessor

/**
 * One immutable input sample for the native processor (Kotlin form of the decompiled
 * TrackProcessorInputPoint.java, with the names LocalTrackPostprocessor builds it with). Field order
 * is the order TrackProcessor packs: six doubles, four flags, then the two ints.
 */
data class TrackProcessorInputPoint(
    val originalIndex: Int,
    val time: Long,
    val rawLatitude: Double,
    val rawLongitude: Double,
    val rawSpeedMetersPerSecond: Double,
    val rawElevationMeters: Double,
    val latitude: Double,
    val longitude: Double,
    val hasRawSpeed: Boolean,
    val hasRawElevation: Boolean,
    val locationValid: Boolean,
    val isElevationInterpolated: Boolean,
    val lineType: Int,
    val processingFlags: Int
)
