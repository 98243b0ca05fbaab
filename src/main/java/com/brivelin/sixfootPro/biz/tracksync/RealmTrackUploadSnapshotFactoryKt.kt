/*
 * Turns either a local postprocess payload or a source-preserved summary into the two outputs an
 * upload needs: a GeobufSummaryOverride embedded in the geobuf and a TrackUploadStats for the
 * form. The payload helpers read typed payload fields. The source-preserved helpers read
 * toMetricsMap keys, leaving a missing key null in the override and 0.0 in the stats. Alongside
 * these are difficulty normalization and a helper that copies processed coordinates onto fresh
 * point objects. JvmName fixes the Java facade class name.
 */
@file:JvmName("RealmTrackUploadSnapshotFactoryKt")

package com.brivelin.sixfootPro.biz.tracksync

import com.brivelin.sixfootPro.biz.marker.importer.SourcePreservedTrackSummary
import com.brivelin.sixfootPro.gpx.geobuf.GeobufSummaryOverride
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessPayload
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessor
import com.brivelin.sixfootPro.utils.AdministrativePlaceName
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The input is trimmed and lowercased with Locale.ROOT before matching, so " Medium " gives
 * "normal". Null or blank gives "easy". An unknown value is returned trimmed with its original
 * case, so " Extreme " gives "Extreme".
 */
fun normalizeDifficulty(difficulty: String?): String {
    return when (difficulty?.trim()?.lowercase(Locale.ROOT)) {
        null, "", "简单", "easy" -> "easy"
        "一般", "medium", "normal" -> "normal"
        "hard", "难" -> "hard"
        "harder", "非常难" -> "harder"
        "expert", "专家级" -> "expert"
        else -> difficulty?.trim().orEmpty()
    }
}

/**
 * Duration precedence is: a positive durationSeconds, then elapsed milliseconds between the
 * timestamps divided by 1000, then the payload's own total. For example, duration 0, start
 * 1_000_000 and end 4_600_000 give 3600 s. With 5000 m that yields 5000/3600*3.6 = 5 km/h and a
 * pace of 3600/5 = 720 s/km.
 */
fun LocalTrackPostprocessPayload.withAdjustedDuration(
    durationSeconds: Long,
    startTime: Long,
    endTime: Long,
): LocalTrackPostprocessPayload {
    val totalDuration = when {
        durationSeconds > 0L -> durationSeconds
        startTime > 0L && endTime > startTime -> (endTime - startTime) / 1000L
        else -> totalDurationSeconds
    }.coerceAtLeast(0L)
    // coerceIn throws when its maximum is below its minimum, so the coerceAtLeast(0) above is
    // required. The clamp also keeps restDurationSeconds non-negative.
    val moveDuration = moveDurationSeconds.coerceIn(0L, totalDuration)
    val totalAverageSpeedKmh = if (totalDuration <= 0L || distanceMeters <= 0f) {
        0f
    } else {
        distanceMeters / totalDuration * 3.6f
    }
    val totalAveragePace = if (totalDuration <= 0L || distanceMeters <= 0f) {
        0
    } else {
        (totalDuration / (distanceMeters / 1000f)).roundToInt().coerceAtLeast(0)
    }
    return copy(
        totalDurationSeconds = totalDuration,
        moveDurationSeconds = moveDuration,
        restDurationSeconds = totalDuration - moveDuration,
        totalAverageSpeedKmh = totalAverageSpeedKmh,
        averagePaceSecondsPerKilometer = totalAveragePace,
    )
}

/**
 * The bounding box is taken over all points. min() and max() throw on an empty list, so callers
 * must pass at least one point. Pace is converted from seconds to minutes, so 720 gives 12.0.
 */
fun LocalTrackPostprocessPayload.buildPayloadOverride(points: List<RMGpsPointTable>): GeobufSummaryOverride {
    val latitudes = points.map(RMGpsPointTable::getLatitude)
    val longitudes = points.map(RMGpsPointTable::getLongitude)
    val start = points.first()
    val end = points.last()
    return GeobufSummaryOverride(
        lengthKm = distanceMeters.toDouble() / 1000.0,
        durationSeconds = totalDurationSeconds.toDouble(),
        moveDurationSeconds = moveDurationSeconds.toDouble(),
        maxSpeedKmh = maxSpeedKmh.toDouble(),
        averageSpeedKmh = totalAverageSpeedKmh.toDouble(),
        paceMinutesPerKilometer = averagePaceSecondsPerKilometer.toDouble() / 60.0,
        minLatitude = latitudes.min(),
        maxLatitude = latitudes.max(),
        minLongitude = longitudes.min(),
        maxLongitude = longitudes.max(),
        minElevationMeters = minAltitudeMeters.toDouble(),
        maxElevationMeters = maxAltitudeMeters.toDouble(),
        ascentMeters = ascentMeters.toDouble(),
        descentMeters = descentMeters.toDouble(),
        startLatitude = start.latitude,
        startLongitude = start.longitude,
        endLatitude = end.latitude,
        endLongitude = end.longitude,
    )
}

/**
 * The end time prefers a positive track endTime over the last point's time. Place names are
 * trimmed, and a name is dropped when blank or when looksDetailed returns true. Negative segment
 * values are clamped to 0.
 */
fun LocalTrackPostprocessPayload.buildPayloadStats(
    track: RMTrackTable,
    points: List<RMGpsPointTable>,
): TrackUploadStats {
    val start = points.first()
    val end = points.last()
    return TrackUploadStats(
        startTimeMillis = start.time?.takeIf { it > 0L },
        endTimeMillis = (track.endTime ?: 0L).takeIf { it > 0L } ?: end.time?.takeIf { it > 0L },
        startPlaceName = trimToNull(track.startPlaceName)
            ?.takeIf { !AdministrativePlaceName.looksDetailed(it) },
        endPlaceName = trimToNull(track.endPlaceName)
            ?.takeIf { !AdministrativePlaceName.looksDetailed(it) },
        startLon = start.longitude,
        startLat = start.latitude,
        endLon = end.longitude,
        endLat = end.latitude,
        distanceMeters = distanceMeters.toDouble(),
        totalDurationSeconds = totalDurationSeconds.toDouble(),
        moveDurationSeconds = moveDurationSeconds.toDouble(),
        restDurationSeconds = restDurationSeconds.toDouble(),
        maxSpeedKmh = maxSpeedKmh.toDouble(),
        moveAverageSpeedKmh = moveAverageSpeedKmh.toDouble(),
        totalAverageSpeedKmh = totalAverageSpeedKmh.toDouble(),
        maxAltitudeMeters = maxAltitudeMeters.toDouble(),
        minAltitudeMeters = minAltitudeMeters.toDouble(),
        ascentMeters = ascentMeters.toDouble(),
        descentMeters = descentMeters.toDouble(),
        averagePaceSecondsPerKilometer = averagePaceSecondsPerKilometer.toDouble(),
        fastestPaceSecondsPerKilometer = fastestPaceSecondsPerKilometer.toDouble(),
        climbDistanceMeters = climbDistanceMeters.toDouble(),
        descentDistanceMeters = descentDistanceMeters.toDouble(),
        flatDistanceMeters = flatDistanceMeters.toDouble(),
        segments = segments.map { segment ->
            TrackUploadFormSegment(
                segment.segmentIndex,
                segment.distanceMetersValue.coerceAtLeast(0.0),
                segment.elapsedDurationSecondsValue.toDouble().coerceAtLeast(0.0),
                segment.moveDurationSecondsValue.toDouble().coerceAtLeast(0.0),
                segment.paceSecondsPerKilometerValue.toDouble().coerceAtLeast(0.0),
                segment.ascentMetersValue.coerceAtLeast(0.0),
                segment.descentMetersValue.coerceAtLeast(0.0),
            )
        },
    )
}

/**
 * A missing metric key leaves the matching field null. "distance" is in metres and is divided into
 * km. The bounding-box latitude and longitude fields are not set here.
 */
internal fun SourcePreservedTrackSummary.buildSummaryOverride(points: List<RMGpsPointTable>): GeobufSummaryOverride {
    val summaryMap = toMetricsMap()
    val start = points.first()
    val end = points.last()
    return GeobufSummaryOverride(
        lengthKm = summaryMap["distance"]?.div(1000.0),
        durationSeconds = summaryMap["duration"],
        moveDurationSeconds = summaryMap["move_duration"],
        maxSpeedKmh = summaryMap["speed_max"],
        averageSpeedKmh = summaryMap["avgc"],
        paceMinutesPerKilometer = summaryMap["pace"],
        minElevationMeters = summaryMap["elevation_min"],
        maxElevationMeters = summaryMap["elevation_max"],
        ascentMeters = summaryMap["accum_uphill"],
        descentMeters = summaryMap["accum_downhill"],
        startLatitude = start.latitude,
        startLongitude = start.longitude,
        endLatitude = end.latitude,
        endLongitude = end.longitude,
    )
}

/**
 * Rest time is computed only when both durations exist and is clamped at 0. For example, 3600 and
 * 3000 give 600. The "pace" key holds minutes per km, so 12.5 becomes 750 s/km. No segment stats
 * are produced; the whole metrics map is passed through as sourcePreservedValues.
 */
internal fun SourcePreservedTrackSummary.buildSummaryStats(
    track: RMTrackTable,
    points: List<RMGpsPointTable>,
): TrackUploadStats {
    val summaryMap = toMetricsMap()
    val start = points.first()
    val end = points.last()
    val restDuration = if (summaryMap.containsKey("duration") && summaryMap.containsKey("move_duration")) {
        (summaryMap.getValue("duration") - summaryMap.getValue("move_duration")).coerceAtLeast(0.0)
    } else {
        0.0
    }
    return TrackUploadStats(
        startTimeMillis = start.time?.takeIf { it > 0L },
        endTimeMillis = track.endTime?.takeIf { it > 0L } ?: end.time?.takeIf { it > 0L },
        startPlaceName = trimToNull(track.startPlaceName)
            ?.takeIf { !AdministrativePlaceName.looksDetailed(it) },
        endPlaceName = trimToNull(track.endPlaceName)
            ?.takeIf { !AdministrativePlaceName.looksDetailed(it) },
        startLon = start.longitude,
        startLat = start.latitude,
        endLon = end.longitude,
        endLat = end.latitude,
        distanceMeters = summaryMap.getDouble("distance"),
        totalDurationSeconds = summaryMap.getDouble("duration"),
        moveDurationSeconds = summaryMap.getDouble("move_duration"),
        restDurationSeconds = restDuration,
        maxSpeedKmh = summaryMap.getDouble("speed_max"),
        moveAverageSpeedKmh = summaryMap.getDouble("move_avgc"),
        totalAverageSpeedKmh = summaryMap.getDouble("avgc"),
        maxAltitudeMeters = summaryMap.getDouble("elevation_max"),
        minAltitudeMeters = summaryMap.getDouble("elevation_min"),
        ascentMeters = summaryMap.getDouble("accum_uphill"),
        descentMeters = summaryMap.getDouble("accum_downhill"),
        averagePaceSecondsPerKilometer = summaryMap.getDouble("pace") * 60.0,
        segments = emptyList(),
        sourcePreservedValues = summaryMap,
    )
}

private fun Map<String, Double>.getDouble(key: String): Double = this[key] ?: 0.0

/**
 * The new object is built with a constructor rather than through Realm, so it is unmanaged and
 * never written back. Processed latitude, longitude, elevation, speed and distance replace the raw
 * values. The line-type code becomes a flag, and time, bearing, accuracy, trackId and name are
 * copied as they are.
 */
fun copyProcessedPoint(point: RMGpsPointTable): RMGpsPointTable {
    return RMGpsPointTable().apply {
        trackId = point.trackId
        latitude = point.getProcessedLatitude()
        longitude = point.getProcessedLongitude()
        altitude = point.getProcessedElevation()
        speed = point.getProcessedSpeed().toFloat()
        bearing = point.bearing
        accuracy = point.accuracy
        time = point.time
        distance = point.getProcessedDistanceMeters().toFloat()
        flag = LocalTrackPostprocessor.codeToFlag(point.getProcessedLineType())
        name = point.name
    }
}

/**
 * Blank or whitespace-only input gives null, so empty place names are omitted rather than sent.
 */
private fun trimToNull(value: String?): String? {
    return value?.trim()?.takeIf(String::isNotEmpty)
}
