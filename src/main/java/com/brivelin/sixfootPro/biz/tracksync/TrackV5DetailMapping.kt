package com.brivelin.sixfootPro.biz.tracksync

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfootPro.gpx.geobuf.ProcessedTrackStats
import com.brivelin.v2.recording.diagnostics.TripDetailEndpointEvidence
import com.brivelin.v3.detail.model.TrackDetailSegment
import com.brivelin.v3.detail.model.TrackPreviewHint
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Pairs a server trip detail with locally computed upload stats, which supply every time, distance
 * and speed figure.
 */
data class TrackV5DetailMapping(
    val detail: ResponseTrackDetail,
    val stats: TrackUploadStats,
    val timeZoneId: String = "",
    val syncTimestamps: TrackSyncTimestamps? = null,
    val previewHint: TrackPreviewHint? = null,
    val endpointEvidence: TripDetailEndpointEvidence? = null
) {
    fun toProcessedTrackStats(): ProcessedTrackStats {
        return ProcessedTrackStats(
            trackId = detail.id,
            trackName = detail.name,
            creatorId = detail.creator_id,
            creatorName = detail.creator,
            creatorAvatar = detail.creator_avatar,
            dataSource = detail.data_source,
            tripIsImported = detail.trip_is_imported != 0,
            startTime = stats.startTime,
            endTime = stats.endTime,
            startTimeLocal = endpointEvidence?.selectedStart ?: stats.startTimeLocal,
            endTimeLocal = endpointEvidence?.selectedEnd ?: stats.endTimeLocal,
            totalDistance = stats.totalDistance.toFloat(),
            moveDuration = stats.moveDuration.roundToLong(),
            restDuration = stats.restDuration.roundToLong(),
            totalDuration = stats.totalDuration.roundToLong(),
            maxSpeed = stats.maxSpeed.toFloat(),
            averageMoveSpeed = stats.averageMoveSpeed.toFloat(),
            averageSpeed = stats.averageSpeed.toFloat(),
            maxAltitude = stats.maxAltitude.toFloat(),
            minAltitude = stats.minAltitude.toFloat(),
            totalElevationGain = stats.totalElevationGain.toFloat(),
            totalElevationLoss = stats.totalElevationLoss.toFloat(),
            steps = stats.steps.roundToInt(),
            avgCadence = stats.avgCadence.roundToInt(),
            averagePace = stats.averagePace.toFloat(),
            fastestPace = stats.fastestPace.toFloat(),
            highestGradePoint = stats.highestGradePoint.toFloat(),
            segments = stats.segments.map { segment ->
                TrackDetailSegment(
                    index = segment.getIndexValue(),
                    distance = segment.getDistanceMetersValue().toFloat(),
                    time = segment.getElapsedDurationSecondsValue().roundToInt(),
                    timeM = segment.getMoveDurationSecondsValue().roundToInt(),
                    ascent = segment.getAscentMetersValue().toFloat(),
                    descent = segment.getDescentMetersValue().toFloat(),
                    pace = segment.getPaceSecondsPerKilometerValue().roundToInt()
                )
            }
        )
    }
}
