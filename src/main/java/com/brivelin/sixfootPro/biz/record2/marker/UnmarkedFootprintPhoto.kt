package com.brivelin.sixfootPro.biz.record2.marker

/**
 * 未标记足迹的相册照片摘要。
 */
data class UnmarkedFootprintPhoto(
    val id: Long,
    val localPath: String,
    val timeMs: Long,
    val hasReliableTrackMatch: Boolean,
    val footprintId: Long? = null,
    val albumUri: String? = null,
    val displayName: String = "",
    val matchedLatitude: Double = 0.0,
    val matchedLongitude: Double = 0.0,
    val matchedAltitude: Double = 0.0,
    val matchedAccuracy: Float = 0f,
    val matchedBearing: Float = 0f,
    val matchedDistance: Float = 0f,
    val markerCategoryKey: String? = null,
    val markerSubtypeKey: String? = null,
    val markerLabel: String? = null,
)
