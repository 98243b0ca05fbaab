/*
 * Declares every track detail field as nullable, so each source (local, cloud, processed
 * statistics) can leave unset what it lacks. The two speed fields with getters default to other
 * members. A source overrides them only when its speed module or chart reference differs.
 */
package com.brivelin.v3.detail.model

/** 轨迹详情的字段来源（本地、云端、处理后统计）。 */
interface TrackDetailFieldSource {
    val trackId: Long?
    val trackName: String?
    val creatorId: Long?
    val creatorName: String?
    val creatorAvatarUrl: String?
    val sourcePlatformName: String?
    val isImported: Boolean?
    val startTimeMillis: Long?
    val endTimeMillis: Long?
    val startPlaceName: String?
    val endPlaceName: String?
    val distanceMeters: Float?
    val totalDurationSeconds: Long?
    val moveDurationSeconds: Long?
    val restDurationSeconds: Long?
    val maxSpeedKmh: Float?
    val moveAverageSpeedKmh: Float?
    val speedModuleMoveAverageSpeedKmh: Float? get() = moveAverageSpeedKmh
    /**
     * Without an override, the speed chart's reference maximum is the track's own maximum speed.
     */
    val speedChartReferenceMaxSpeedKmh: Float? get() = maxSpeedKmh
    val totalAverageSpeedKmh: Float?
    val maxAltitudeMeters: Float?
    val minAltitudeMeters: Float?
    val ascentMeters: Float?
    val descentMeters: Float?
    val averagePaceSecondsPerKilometer: Int?
    val fastestPaceSecondsPerKilometer: Int?
    val climbDistanceMeters: Float?
    val descentDistanceMeters: Float?
    val flatDistanceMeters: Float?
    val segments: List<TrackDetailSegment>?
}
