/*
 * Builds a ProcessedTrackStats record from a track detail response and its upload statistics.
 * Identity, creator, source and import fields come from responseDetail, while timing, distance,
 * speed, altitude, pace and segment figures come from uploadStats. Those figures are converted to
 * Float or rounded to whole numbers. Endpoint evidence, when present, can replace the start and
 * end place names. timezoneId, syncTimestamps and previewHint are held on the mapping but are not
 * read by the conversion.
 */
package com.brivelin.sixfootPro.biz.tracksync

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfootPro.gpx.geobuf.ProcessedTrackStats
import com.brivelin.v2.recording.diagnostics.TripDetailEndpointEvidence
import com.brivelin.v3.detail.model.TrackDetailSegment
import com.brivelin.v3.detail.model.TrackPreviewHint
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Data class equality and copy cover all six properties. The optional ones default to an empty
 * timezone and null.
 */
data class TrackV5DetailMapping(
    val responseDetail: ResponseTrackDetail,
    val uploadStats: TrackUploadStats,
    val timezoneId: String = "",
    val syncTimestamps: TrackSyncTimestamps? = null,
    val previewHint: TrackPreviewHint? = null,
    val endpointEvidence: TripDetailEndpointEvidence? = null
) {
    /**
     * Durations are rounded to Long seconds and paces to Int seconds with kotlin.math rounding, so
     * 59.5 becomes 60. A NaN value makes the rounding throw IllegalArgumentException. Segments are
     * mapped one to one in list order and keep their own index.
     */
    fun toProcessedTrackStats(): ProcessedTrackStats {
        val detail = responseDetail
        val stats = uploadStats
        // isImported is true for any non-zero trip_is_imported, so 2 counts as imported. The stats
        // place names are used only when there is no evidence or when the evidence selected no
        // name.
        return ProcessedTrackStats(
            trackId = detail.id,
            trackName = detail.name,
            creatorId = detail.creator_id,
            creatorName = detail.creator,
            creatorAvatarUrl = detail.creator_avatar,
            sourcePlatformName = detail.data_source,
            isImported = detail.trip_is_imported != 0,
            startTimeMillis = stats.startTimeMillis,
            endTimeMillis = stats.endTimeMillis,
            startPlaceName = endpointEvidence?.selectedStart ?: stats.startPlaceName,
            endPlaceName = endpointEvidence?.selectedEnd ?: stats.endPlaceName,
            distanceMeters = stats.distanceMeters.toFloat(),
            totalDurationSeconds = stats.totalDurationSeconds.roundToLong(),
            moveDurationSeconds = stats.moveDurationSeconds.roundToLong(),
            restDurationSeconds = stats.restDurationSeconds.roundToLong(),
            maxSpeedKmh = stats.maxSpeedKmh.toFloat(),
            moveAverageSpeedKmh = stats.moveAverageSpeedKmh.toFloat(),
            totalAverageSpeedKmh = stats.totalAverageSpeedKmh.toFloat(),
            maxAltitudeMeters = stats.maxAltitudeMeters.toFloat(),
            minAltitudeMeters = stats.minAltitudeMeters.toFloat(),
            ascentMeters = stats.ascentMeters.toFloat(),
            descentMeters = stats.descentMeters.toFloat(),
            averagePaceSecondsPerKilometer = stats.averagePaceSecondsPerKilometer.roundToInt(),
            fastestPaceSecondsPerKilometer = stats.fastestPaceSecondsPerKilometer.roundToInt(),
            climbDistanceMeters = stats.climbDistanceMeters.toFloat(),
            descentDistanceMeters = stats.descentDistanceMeters.toFloat(),
            flatDistanceMeters = stats.flatDistanceMeters.toFloat(),
            segments = stats.segments.map { segment ->
                TrackDetailSegment(
                    index = segment.index,
                    distanceMeters = segment.distanceMeters.toFloat(),
                    elapsedDurationSeconds = segment.elapsedDurationSeconds.roundToInt(),
                    moveDurationSeconds = segment.moveDurationSeconds.roundToInt(),
                    ascentMeters = segment.ascentMeters.toFloat(),
                    descentMeters = segment.descentMeters.toFloat(),
                    paceSecondsPerKilometer = segment.paceSecondsPerKilometer.roundToInt()
                )
            }
        )
    }
}
