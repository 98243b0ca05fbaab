/*
 * Holds remote track detail values as an immutable data class that fulfils
 * AuthoritativeTrackDetailFieldSource. Every property is nullable, so an absent value stays null
 * rather than falling back to a default.
 */
package com.brivelin.v3.detail.model

data class RemoteTrackDetailFieldSource(
    override val trackId: Long?,
    override val trackName: String?,
    override val creatorId: Long?,
    override val creatorName: String?,
    override val creatorAvatarUrl: String?,
    override val sourcePlatformName: String?,
    override val isImported: Boolean?,
    override val startTimeMillis: Long?,
    override val endTimeMillis: Long?,
    override val startPlaceName: String?,
    override val endPlaceName: String?,
    override val distanceMeters: Float?,
    override val totalDurationSeconds: Long?,
    override val moveDurationSeconds: Long?,
    override val restDurationSeconds: Long?,
    override val maxSpeedKmh: Float?,
    override val moveAverageSpeedKmh: Float?,
    override val speedModuleMoveAverageSpeedKmh: Float?,
    override val totalAverageSpeedKmh: Float?,
    override val maxAltitudeMeters: Float?,
    override val minAltitudeMeters: Float?,
    override val ascentMeters: Float?,
    override val descentMeters: Float?,
    override val averagePaceSecondsPerKilometer: Int?,
    override val fastestPaceSecondsPerKilometer: Int?,
    override val climbDistanceMeters: Float?,
    override val descentDistanceMeters: Float?,
    override val flatDistanceMeters: Float?,
    override val segments: List<TrackDetailSegment>?,
    override val speedChartReferenceMaxSpeedKmh: Float? = maxSpeedKmh,
) : AuthoritativeTrackDetailFieldSource
