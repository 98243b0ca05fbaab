package com.brivelin.sixfootPro.trackprocessor

/**
 * One processed point as the native processor returns it (Kotlin form of the decompiled
 * TrackProcessorPoint.java; names as LocalTrackPostprocessor reads them). originalIndex matches the
 * input point it came from.
 */
data class TrackProcessorPoint(
    val originalIndex: Int,
    val timestampMilliseconds: Long,
    val originalLatitude: Double,
    val originalLongitude: Double,
    val filteredLatitude: Double,
    val filteredLongitude: Double,
    val rawSpeedMetersPerSecond: Double,
    val filteredSpeedMetersPerSecond: Double,
    val rawElevationMeters: Double,
    val filteredElevationMeters: Double,
    val distanceFromStartMeters: Double,
    val hasRawSpeed: Boolean,
    val hasRawElevation: Boolean,
    val isElevationInterpolated: Boolean,
    val lineType: Int,
    val processingFlags: Int
)
