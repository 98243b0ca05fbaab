/*
 * Decides whether photos belong to a recorded track using two independent checks. filterPhotoIds
 * keeps photos taken inside the recording's time range, with both ends included. isWithinTrack
 * picks the track point closest in time to the photo. It accepts the photo only if that point is
 * at most five minutes away in time and at most 250 metres away by great-circle distance.
 */
package com.brivelin.sixfootPro.biz.record2.marker

import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object BatchFootprintSelectionPolicy {

    private const val EARTH_RADIUS_METERS = 6_371_000.0
    private const val MAX_TIME_GAP_MILLIS = 5 * 60 * 1000L
    private const val MAX_DISTANCE_METERS = 250.0

    fun filterPhotoIds(
        photos: List<UnmarkedFootprintPhoto>,
        recordingRange: TrackRecordingTimeRange,
    ): Set<Long> {
        // The ids keep the order in which they first appear, and duplicate ids collapse into one
        // entry.
        return photos
            .filter { photo ->
                photo.timeMs in recordingRange.startTimeMs..recordingRange.endTimeMs
            }
            .mapTo(LinkedHashSet(), UnmarkedFootprintPhoto::id)
    }

    fun isWithinTrack(
        photoTimeMs: Long,
        photoLatitude: Double,
        photoLongitude: Double,
        trackPoints: List<TrackMatchPoint>,
    ): Boolean {
        // A coordinate of exactly zero counts as having no position, as does an empty track; both
        // cases return false.
        if (photoLatitude == 0.0 || photoLongitude == 0.0 || trackPoints.isEmpty()) {
            return false
        }

        // If two points are equally close in time, the first one in the list is used. For example,
        // a photo taken 3 minutes after its nearest point passes the time check, while one taken 6
        // minutes after fails it.
        val nearestPoint = trackPoints.minByOrNull { point -> abs(point.timeMs - photoTimeMs) } ?: return false
        if (abs(nearestPoint.timeMs - photoTimeMs) > MAX_TIME_GAP_MILLIS) {
            return false
        }

        return haversineMeters(
            lat1 = photoLatitude,
            lng1 = photoLongitude,
            lat2 = nearestPoint.latitude,
            lng2 = nearestPoint.longitude,
        ) <= MAX_DISTANCE_METERS
    }

    private fun haversineMeters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val deltaLat = Math.toRadians(lat2 - lat1)
        val deltaLng = Math.toRadians(lng2 - lng1)
        val lat1Rad = Math.toRadians(lat1)
        val lat2Rad = Math.toRadians(lat2)

        val sinHalfLat = sin(deltaLat / 2)
        val sinHalfLng = sin(deltaLng / 2)
        val a = sinHalfLat * sinHalfLat + cos(lat1Rad) * cos(lat2Rad) * (sinHalfLng * sinHalfLng)
        // Clamping keeps rounding error from pushing the value outside the range asin accepts,
        // which would give NaN.
        val c = 2 * asin(sqrt(a.coerceIn(0.0, 1.0)))
        return EARTH_RADIUS_METERS * c
    }
}
