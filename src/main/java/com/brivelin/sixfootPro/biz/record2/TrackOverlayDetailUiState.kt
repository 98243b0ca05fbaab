/*
 * Holds the immutable values for one track overlay detail view: the track id and local flag, line
 * color and visibility, counts, display texts, and the lists of media and elevation points.
 */
package com.brivelin.sixfootPro.biz.record2

data class TrackOverlayDetailUiState(
    val trackId: Long,
    val isLocal: Boolean,
    val title: String,
    val lineColor: Int,
    val isShow: Boolean,
    val markerCount: Int,
    val commentCount: Int,
    val occurTimeText: String,
    val difficulty: String?,
    val durationText: String,
    val maxSpeedText: String,
    val avgSpeedText: String,
    val maxAltitudeText: String,
    val uphillText: String,
    val downhillText: String,
    val locationText: String,
    val description: String,
    val mediaList: List<TrackOverlayFootprintMedia>,
    val elevationPoints: List<TrackOverlayElevationPoint>
)
