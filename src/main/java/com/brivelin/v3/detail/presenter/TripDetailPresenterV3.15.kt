package com.brivelin.v3.detail.presenter

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import com.brivelin.sixfootPro.gpx.TrackExportSegmentUtils
import com.brivelin.sixfootPro.gpx.TrackExportSummary
import com.brivelin.sixfootPro.gpx.geobuf.GeobufResult
import com.brivelin.sixfootPro.gpx.geobuf.LatLngPoint
import com.brivelin.sixfootPro.gpx.geobuf.TrackSegmentConstants
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import java.util.Locale

/**
 * Tolerance in km: a raw distance must fall more than this below the last raw value to count as a
 * restart.
 */
const val SMOOTH_EPSILON_KM = 0.001
/**
 * A distance at or below this (km) marks a point as a possible start of a fresh segment.
 */
const val MIN_SEGMENT_STEP_KM = 0.01

/**
 * Trailing slashes are trimmed from the base URL so the path never gets a double slash.
 */
fun buildSmoothTripUrl(tripId: Long, gisBaseUrl: String = SixfootNetworkBridge.gisBaseUrl()): String {
    return "${gisBaseUrl.trimEnd('/')}/smooth/v5/api/postprocess/smooth/trip/$tripId?output=pbf"
}

/**
 * Averages speed / base * 60 over points faster than 0.5 m/s and truncates to Int; returns 0 when
 * no point qualifies. For example, running at 1.5 m/s gives 1.5 / 1.2 * 60 = 75.
 */
fun computeAveragePace(pointTables: List<RMGpsPointTable>, activityType: String?): Int {
    if (pointTables.isEmpty()) return 0

    // A null activity type becomes an empty string, which falls through to the default base speed.
    val normalizedType = activityType.orEmpty().lowercase(Locale.getDefault())
    val baseSpeedMs = when {
        normalizedType.contains("running") || normalizedType.contains("cross_country") -> 1.2f
        normalizedType.contains("hiking") || normalizedType.contains("mountaineering") -> 0.75f
        else -> 0.8f
    }

    var totalPace = 0.0
    var validPointCount = 0

    for (point in pointTables) {
        val speedMs = point.speed
        if (speedMs > 0.5f) {
            val normalizedSpeed = speedMs / baseSpeedMs
            val paceMinPerKm = normalizedSpeed * 60f
            if (!paceMinPerKm.isInfinite() && !paceMinPerKm.isNaN()) {
                totalPace += paceMinPerKm
                validPointCount++
            }
        }
    }

    return if (validPointCount == 0) 0 else (totalPace / validPointCount).toInt()
}

fun neitherTrue(first: Boolean, second: Boolean): Boolean {
    return !first && !second
}

/**
 * Turns per-point distances that may restart near zero into one running total that never
 * decreases. NaN, infinite or negative values repeat the previous output. Points with no flag
 * reuse the previous point's flag. For example, raw 0, 2, 0.005 where the last point changes type
 * gives 0, 2, 2.005.
 */
fun smoothDistances(distances: List<Double>, flags: List<Int>): List<Double> {
    if (distances.isEmpty()) return emptyList()

    var previousLineType = flags.firstOrNull() ?: 0
    var base = 0.0
    var lastRaw = 0.0
    var lastUsed = 0.0

    return distances.mapIndexed { index, distance ->
        val lineType = if (index in flags.indices) flags[index] else previousLineType
        if (distance.isInfinite() || distance.isNaN() || distance < 0) {
            previousLineType = lineType
            return@mapIndexed lastUsed
        }

        when {
            // Flag 1 points repeat the previous output, but their raw value is stored so the next
            // reset check compares against it.
            lineType == 1 -> {
                lastRaw = distance
            }

            index == 0 -> {
                lastUsed = distance
                lastRaw = distance
            }

            else -> {
                val reset = distance + SMOOTH_EPSILON_KM < lastRaw
                val suspicious = lineType != previousLineType || distance <= MIN_SEGMENT_STEP_KM
                val segmentEndedNonGps = previousLineType == 1

                // Start a new offset from the accumulated distance when the raw distance restarts
                if (suspicious && (reset || segmentEndedNonGps)) {
                    base = lastUsed
                }

                // coerceAtLeast keeps the output from decreasing even when a restart goes
                // undetected.
                lastUsed = (base + distance).coerceAtLeast(lastUsed)
                lastRaw = distance
            }
        }
        previousLineType = lineType
        lastUsed
    }
}

/**
 * Each row holds the timestamp, the point's second then first component, elevation, speed * 3.6,
 * distance and segment code. Per-point arrays shorter than the coordinates fall back to 0, or to
 * the feature's single line type. Returns null when no feature has coordinates.
 */
internal fun buildWayPoints(result: GeobufResult): ResponseWayPoints? {
    val wayPoints = ArrayList<DoubleArray>()
    val featureStartIndices = ArrayList<Int>()
    for (feature in result.getFeatureList()) {
        featureStartIndices.add(wayPoints.size)
        for (i in 0 until feature.getCoordinates().size) {
            val point = feature.getCoordinates()[i] as LatLngPoint
            val lineType = TrackSegmentConstants.toSegmentCode(
                if (i in feature.getLineTypes().indices) feature.getLineTypes()[i] as String else feature.getLineType() as String,
            )
            wayPoints.add(
                doubleArrayOf(
                    if (i in feature.getTimestamps().indices) feature.getTimestamps()[i].toLong().toDouble() else 0.0,
                    point.component2(),
                    point.component1(),
                    if (i in feature.getPreferredElevations().indices) feature.getPreferredElevations()[i].toDouble() else 0.0,
                    if (i in feature.getPreferredSpeeds().indices) feature.getPreferredSpeeds()[i].toDouble() * 3.6 else 0.0,
                    if (i in feature.getDistances().indices) feature.getDistances()[i].toDouble() else 0.0,
                    lineType.toDouble(),
                ),
            )
        }
    }
    if (wayPoints.isEmpty()) return null

    // Column 5 is overwritten with the running total, and column 6 supplies the flags.
    val smoothedDistances = smoothDistances(
        distances = wayPoints.map { it[5] },
        flags = wayPoints.map { it[6].toInt() },
    )
    wayPoints.indices.forEach { index ->
        wayPoints[index][5] = smoothedDistances[index]
    }

    // Any point with segment code 2 turns off gap splitting, so no segment starts are produced.
    val hasNonGpsPoints = wayPoints.any { it[6] == 2.0 }
    val segmentStarts = if (hasNonGpsPoints) {
        emptyList()
    } else {
        // A trip segment count is passed only when the stats list more than one segment.
        TrackExportSegmentUtils.gapSegmentStarts(
            wayPoints = wayPoints,
            tripSegmentCount = result.getTrackStats()?.getSegments()?.takeIf { it.size > 1 }?.size,
            featureStartIndices = featureStartIndices,
        )
    }

    return ResponseWayPoints().apply {
        data = wayPoints
        // A single start is dropped, so null means the track is one continuous segment.
        segmentStartIndices = if (segmentStarts.size > 1) segmentStarts else null
    }
}

/**
 * Native stats take priority over remote responses. Returns an all-null snapshot whenever the data
 * cannot be tied to tripId.
 */
internal fun resolveTrackExportSnapshot(
    tripId: Long,
    resolvedTripId: Long?,
    nativeStats: TripDetailXViewModel.NativeStatsUiState?,
    remoteDetail: ResponseTrackDetail?,
    remoteWayPoints: ResponseWayPoints?,
    remoteFootprints: List<ResponseFootprintDetail>?,
): RemoteTrackExportSnapshot {
    if (resolvedTripId != tripId) {
        return RemoteTrackExportSnapshot(null, null, null, null)
    }
    // Native stats are used only when every trip id they carry matches the requested trip
    val nativeSnapshot = nativeStats?.takeIf {
        val fieldSourceTripId = it.fieldSource?.tripId
        val detailTripId = resolveTripId(it.detail)
        (fieldSourceTripId == tripId || detailTripId == tripId) &&
            (detailTripId == null || detailTripId == tripId) &&
            (fieldSourceTripId == null || fieldSourceTripId == tripId)
    }
    if (nativeSnapshot != null) {
        val nativeSummary = TrackExportSummary.fromTrack(nativeSnapshot.detail, nativeSnapshot.wayPoints)
        return RemoteTrackExportSnapshot(
            detail = nativeSnapshot.detail,
            wayPoints = nativeSnapshot.wayPoints,
            footprints = nativeSnapshot.footprints,
            summary = if (nativeSnapshot.useFieldSource) {
                TrackExportSummary.withFieldSource(nativeSnapshot.fieldSource, nativeSummary)
            } else {
                nativeSummary
            },
        )
    }
    if (resolveTripId(remoteDetail) != tripId) {
        return RemoteTrackExportSnapshot(null, null, null, null)
    }
    return RemoteTrackExportSnapshot(
        detail = remoteDetail,
        wayPoints = remoteWayPoints,
        footprints = remoteFootprints,
        summary = TrackExportSummary.fromTrack(remoteDetail, remoteWayPoints),
    )
}

internal fun resolveTripId(detail: ResponseTrackDetail?): Long? {
    // Ids of zero or less count as absent, and id is preferred over trip_id.
    return detail?.id?.takeIf { it > 0 } ?: detail?.trip_id?.takeIf { it > 0 }
}
