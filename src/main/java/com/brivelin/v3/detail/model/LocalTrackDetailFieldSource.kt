package com.brivelin.v3.detail.model

/**
 * Track detail fields read from locally stored track data.
 */
data class LocalTrackDetailFieldSource(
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
    // Falls back to the plain moving average speed when not given.
    override val speedModuleMoveAverageSpeedKmh: Float? = moveAverageSpeedKmh,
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
    /** Summary field keys accepted for this source; empty by default. */
    val acceptedSummaryFields: Set<String> = emptySet(),
    val durationUnavailable: Boolean = false,
    val moveDurationUnavailable: Boolean = false,
) : AuthoritativeTrackDetailFieldSource
