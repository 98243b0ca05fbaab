/*
 * Converts raw track rows into a JSON-ready 3D playback payload, with limits on point count and
 * serialized size. buildPayload runs the steps in order: a source-size check, parsing, building
 * per-point distance, duration, climb and bearing, downsampling, assembling the payload, and
 * shrinking it until it fits. Every step can return a Rejected result with a reason.
 * buildPayloadWithCheck runs the same parse, build and assemble steps without size checks, and
 * calls a caller-supplied checkActive callback every 1024 points. When the mandatory points exceed
 * the limit, it falls back to downsampleEvenly instead of rejecting.
 */
package com.brivelin.v3.detail.track3d

import com.google.gson.GsonBuilder
import com.brivelin.v3.detail.model.TrackDetailFieldSource
import java.nio.charset.StandardCharsets
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

internal class Track3DPayloadBuilder {
    /**
     * One serializer is shared by every call; buildPayload measures its output as UTF-8 bytes to
     * enforce the size limits.
     */
    private val gson = GsonBuilder()
        .serializeSpecialFloatingPointValues()
        .create()

    /**
     * Each rawPoints row is read by parseRawPoint by position: 0 timestamp, 1 latitude, 2
     * longitude, 3 elevation, 4 speed in km/h, 6 line type. Index 5 is never read.
     */
    data class Input(
        val trackId: Long,
        val title: String?,
        val sportType: String?,
        val sourceType: String,
        val rawPoints: List<DoubleArray>,
        val stats: TrackDetailFieldSource,
        val isLowMemoryDevice: Boolean,
        val showStats: Boolean = false,
        val showContours: Boolean = false,
        val mapSourceId: String? = null,
        val checkpoints: List<Track3DCheckpoint> = emptyList(),
        val sessionId: String
    )

    fun buildPayload(input: Input): Track3DPayloadBuildResult {
        // The raw row count is checked before any parsing, so oversized input is rejected without
        // doing any work. Low-memory devices get the smaller limit and their own reject reason.
        val sourceLimit = if (input.isLowMemoryDevice) lowMemorySourcePoints else maxSourcePoints
        if (input.rawPoints.size > sourceLimit) {
            return Track3DPayloadBuildResult.Rejected(
                reason = if (input.isLowMemoryDevice) {
                    Track3DRejectReason.LOW_MEMORY_DEVICE_LIMIT
                } else {
                    Track3DRejectReason.SOURCE_POINT_LIMIT_EXCEEDED
                }
            )
        }

        // Invalid rows are dropped here, but each ParsedPoint keeps its original row index as
        // sourceIndex.
        val parsed = input.rawPoints.mapIndexedNotNull(::parseRawPoint)
        if (parsed.size < 2) {
            return Track3DPayloadBuildResult.Rejected(Track3DRejectReason.INSUFFICIENT_VALID_POINTS)
        }

        val fullTrackPoints = buildTrackPoints(parsed, input.stats)
        if (fullTrackPoints.size < 2 || fullTrackPoints.last().distanceM <= 0.0) {
            return Track3DPayloadBuildResult.Rejected(Track3DRejectReason.INVALID_DISTANCE_AXIS)
        }

        var maxPoints = if (input.isLowMemoryDevice) lowMemoryMaxPoints else normalMaxPoints
        // A null result means the mandatory feature points alone already exceed maxPoints.
        var renderPoints = downsampleTrackPoints(fullTrackPoints, maxPoints)
            ?: return Track3DPayloadBuildResult.Rejected(Track3DRejectReason.MANDATORY_POINTS_EXCEED_LIMIT)

        val category = Track3DMetricPolicy.sportCategory(input.sportType)
        var payload = assemblePayload(input, fullTrackPoints, renderPoints, category)
        var json = gson.toJson(payload)
        var bytes = json.toByteArray(StandardCharsets.UTF_8).size
        // Shrink the rendered point set until the JSON fits the soft size limit.
        while (bytes > softPayloadBytes && renderPoints.size > minPointCount) {
            maxPoints = maxOf(minPointCount, (renderPoints.size * 0.8).toInt())
            // This guard stops the loop if shrinking would not reduce the count.
            if (maxPoints >= renderPoints.size) break
            renderPoints = downsampleTrackPoints(fullTrackPoints, maxPoints)
                ?: return Track3DPayloadBuildResult.Rejected(Track3DRejectReason.MANDATORY_POINTS_EXCEED_LIMIT)
            payload = assemblePayload(input, fullTrackPoints, renderPoints, category)
            json = gson.toJson(payload)
            bytes = json.toByteArray(StandardCharsets.UTF_8).size
        }
        // Payloads between the soft and hard limits are accepted; only payloads still above the
        // hard limit after shrinking are rejected.
        if (bytes > hardPayloadBytes) {
            return Track3DPayloadBuildResult.Rejected(Track3DRejectReason.PAYLOAD_TOO_LARGE)
        }

        return Track3DPayloadBuildResult.Accepted(payload, json, bytes)
    }

    private data class ParsedPoint(
        val sourceIndex: Int,
        val timestampSeconds: Double?,
        val lat: Double,
        val lng: Double,
        val elevationM: Double?,
        val speedMps: Double?,
        val lineType: Int
    )

    /**
     * Returns null, dropping the row, when coordinates are missing, non-finite or out of range.
     * Timestamp, elevation and speed only become null, and the point is kept.
     */
    private fun parseRawPoint(index: Int, values: DoubleArray): ParsedPoint? {
        if (values.size < 3) return null
        val lat = values[1]
        val lng = values[2]
        if (!lat.isFinite() || !lng.isFinite() || lat !in -90.0..90.0 || lng !in -180.0..180.0) {
            return null
        }
        /**
         * Zero, negative or non-finite timestamps count as missing.
         */
        val rawTimestamp = values.getOrNull(0)?.takeIf(Double::isFinite)?.takeIf { it > 0.0 }
        // Millisecond timestamps are converted to seconds.
        val timestamp = rawTimestamp?.let { if (it > 1_000_000_000_000.0) it / 1000.0 else it }
        /**
         * Elevations outside -1000..12000 m become null rather than dropping the point.
         */
        val elevation = values.getOrNull(3)?.takeIf { it.isFinite() && it in -1_000.0..12_000.0 }
        // Speed is given in km/h and stored in m/s.
        val speed = values.getOrNull(4)?.takeIf { it.isFinite() && it >= 0.0 }?.div(3.6)
        /**
         * A line type that is missing or non-finite defaults to 0; other values are truncated and
         * clamped into 0..3.
         */
        val lineType = values.getOrNull(6)?.takeIf(Double::isFinite)?.toInt()?.coerceIn(0, 3) ?: 0
        return ParsedPoint(index, timestamp, lat, lng, elevation, speed, lineType)
    }

    /**
     * Produces one Track3DPoint per parsed point. Distance, ascent and descent are scaled so their
     * totals match the stats values where those are usable, and duration is kept non-decreasing.
     */
    private fun buildTrackPoints(
        points: List<ParsedPoint>,
        stats: TrackDetailFieldSource,
        checkActive: () -> Unit = {}
    ): List<Track3DPoint> {
        // Running great-circle path length in meters; index 0 stays 0.
        val cumulative = DoubleArray(points.size)
        for (index in 1 until points.size) {
            if (index % 1024 == 0) checkActive()
            cumulative[index] = cumulative[index - 1] +
                haversineBetweenPoints(points[index - 1], points[index])
        }
        val distanceByPathTotal = cumulative.last()
        // The stats value read here is the target for the final distance. If it is missing,
        // non-finite or not positive, the path length is used unscaled. For example, a 9800 m path
        // with a value of 10000 gives a scale of about 1.0204.
        val canonicalDistanceMeters = stats.distanceMeters
            ?.toDouble()
            ?.takeIf { it.isFinite() && it > 0.0 }
        val distanceScale = if (distanceByPathTotal > 0.0 && canonicalDistanceMeters != null) {
            canonicalDistanceMeters / distanceByPathTotal
        } else {
            1.0
        }
        // The first non-null timestamp in list order, in seconds after parsing.
        val startMillis = points.asSequence().mapNotNull(ParsedPoint::timestampSeconds).firstOrNull()
        // Duration comes from stats.totalDurationSeconds when it is positive. Otherwise it is the last
        // timestamp minus the first, floored at 0. With no timestamps it is 0.
        val canonicalDurationSeconds = stats.totalDurationSeconds
            ?.takeIf { it > 0L }
            ?.toDouble()
            ?: points.asSequence()
                .mapNotNull(ParsedPoint::timestampSeconds)
                .lastOrNull()
                ?.let { end -> startMillis?.let { start -> (end - start).coerceAtLeast(0.0) } }
            ?: 0.0

        // Climb only accumulates between consecutive points that both have an elevation. A null on
        // either side carries the previous running totals forward unchanged.
        val cumulativeAscent = DoubleArray(points.size)
        val cumulativeDescent = DoubleArray(points.size)
        var totalAscent = 0.0
        var totalDescent = 0.0
        for (index in 1 until points.size) {
            if (index % 1024 == 0) checkActive()
            cumulativeAscent[index] = cumulativeAscent[index - 1]
            cumulativeDescent[index] = cumulativeDescent[index - 1]
            val previous = points[index - 1].elevationM ?: continue
            val current = points[index].elevationM ?: continue
            val delta = current - previous
            if (delta > 0) {
                totalAscent += delta
                cumulativeAscent[index] = totalAscent
            } else if (delta < 0) {
                totalDescent += -delta
                cumulativeDescent[index] = totalDescent
            }
        }
        // Scales ascent and descent so their totals match the chosen stats fields. A target of 0
        // zeroes every value.
        val ascentFactor = safeScaleFactor(totalAscent, stats.ascentMeters?.toDouble())
        val descentFactor = safeScaleFactor(totalDescent, stats.descentMeters?.toDouble())

        var lastDuration = 0.0
        return points.mapIndexed { index, point ->
            if (index % 1024 == 0) checkActive()
            val plannedDistance = cumulative[index] * distanceScale
            val timestamp = point.timestampSeconds
            // Timestamps far beyond the expected duration fall back to a distance-based estimate.
            val durationByTimestamp = if (timestamp != null && startMillis != null) {
                (timestamp - startMillis).coerceAtLeast(0.0)
                    .takeIf { it <= maxOf(canonicalDurationSeconds * 1.2, canonicalDurationSeconds + 60.0) }
            } else {
                null
            }
            // Spreads the duration in proportion to raw path distance, so halfway along the path
            // gives half the duration.
            val durationByDistance = if (distanceByPathTotal > 0.0) {
                canonicalDurationSeconds * cumulative[index] / distanceByPathTotal
            } else {
                0.0
            }
            // Taking the maximum with the previous value keeps duration non-decreasing, even when
            // timestamps go backwards.
            val duration = maxOf(durationByTimestamp ?: durationByDistance, lastDuration)
            lastDuration = duration
            // Speeds of 0.05 m/s or below are treated as missing, so pace never divides by
            // near-zero. For example, 2.5 m/s gives 400 s/km.
            val speed = point.speedMps?.takeIf { it > 0.05 }
            val pace = speed?.let { 1000.0 / it }
            // Each point faces the next one; the last point reuses the bearing from its
            // predecessor, and a single point gets 0.
            val bearing = when {
                index < points.lastIndex -> bearingBetweenPoints(point, points[index + 1])
                index > 0 -> bearingBetweenPoints(points[index - 1], point)
                else -> 0.0
            }
            Track3DPoint(
                lat = point.lat,
                lng = point.lng,
                elevationM = point.elevationM,
                distanceM = plannedDistance,
                elapsedSeconds = duration,
                speedMps = speed,
                paceSecondsPerKm = pace,
                cumulativeAscentM = cumulativeAscent[index] * ascentFactor,
                cumulativeDescentM = cumulativeDescent[index] * descentFactor,
                bearingDeg = bearing,
                lineType = point.lineType,
                sourceIndex = point.sourceIndex
            )
        }
    }

    // Keeps the endpoints, line type changes, elevation peaks/valleys and sharp turns,
    // then fills up with evenly spread points; returns null when the mandatory points alone exceed the limit.
    private fun downsampleTrackPoints(
        points: List<Track3DPoint>,
        maxPoints: Int
    ): List<Track3DPoint>? {
        // When the track already fits, the same list is returned without sampling.
        if (points.size <= maxPoints) return points
        val mandatory = sortedSetOf<Int>()
        mandatory += 0
        mandatory += points.lastIndex
        // Only interior indices are checked, so index + 1 is always valid for the neighbour
        // elevation lookup.
        for (index in 1 until points.lastIndex) {
            if (points[index].lineType != points[index - 1].lineType) {
                mandatory += index - 1
                mandatory += index
            }
            // A missing elevation skips only the peak/valley test, because the line-type check
            // above has already run for this index.
            val previousElevation = points[index - 1].elevationM ?: continue
            val currentElevation = points[index].elevationM ?: continue
            val nextElevation = points[index + 1].elevationM ?: continue
            val isPeak = currentElevation - previousElevation >= 5.0 &&
                currentElevation - nextElevation >= 5.0
            val isValley = previousElevation - currentElevation >= 5.0 &&
                nextElevation - currentElevation >= 5.0
            if (isPeak || isValley) {
                mandatory += index
            }
        }
        // Compares the bearing from index-2 to index with the bearing from index to index+2. A
        // change of sharpTurnDegrees or more keeps the three middle points. The loop bounds keep
        // index + 2 within the list.
        for (index in 2 until points.lastIndex - 1) {
            val before = bearingBetweenTrackPoints(points[index - 2], points[index])
            val after = bearingBetweenTrackPoints(points[index], points[index + 2])
            if (abs(angleDifference(before, after)) >= sharpTurnDegrees) {
                mandatory += index - 1
                mandatory += index
                mandatory += index + 1
            }
        }
        // The caller decides what happens next: buildPayload rejects, while buildPayloadWithCheck
        // falls back to downsampleEvenly.
        if (mandatory.size > maxPoints) return null

        val selected = mandatory.toMutableSet()
        val remaining = maxPoints - selected.size
        // Evenly spaced interior indices fill the remaining budget. With 100 points, maxPoints 10
        // and 4 mandatory points, the six slots add 14, 28, 42, 56, 70 and 84; any that are
        // already mandatory are absorbed by the set.
        if (remaining >= 1) {
            for (step in 1..remaining) {
                selected += ((step.toDouble() / (remaining + 1)) * points.lastIndex).toInt()
                    .coerceIn(1, points.lastIndex - 1)
            }
        }
        // Collisions with mandatory indices leave the set short, so a second stride tops it up
        // until it is full or the stride passes the last index.
        if (selected.size < maxPoints) {
            val step = (points.size.toDouble() / (maxPoints - selected.size + 1)).coerceAtLeast(1.0)
            var value = step
            while (selected.size < maxPoints && value < points.lastIndex) {
                selected += value.toInt()
                value += step
            }
        }
        // Indices are put back in track order; take guards against overshooting maxPoints.
        return selected.sorted().take(maxPoints).map(points::get)
    }

    // Fallback when the mandatory points exceed the limit: keeps endpoints and line type changes only.
    private fun downsampleEvenly(points: List<Track3DPoint>, maxPoints: Int): List<Track3DPoint> {
        val mandatory = sortedSetOf<Int>()
        mandatory += 0
        mandatory += points.lastIndex
        for (index in 1..points.lastIndex) {
            if (points[index].lineType != points[index - 1].lineType) {
                mandatory += index - 1
                mandatory += index
            }
        }
        // When the line-type breaks alone fill the budget, they are sampled evenly by list
        // position. For example, 7 required indices with maxPoints 4 pick positions 0, 2, 4 and 6.
        // distinct can return fewer than maxPoints.
        if (mandatory.size >= maxPoints) {
            val required = mandatory.toList()
            return (0 until maxPoints)
                .map { required[(it.toLong() * required.lastIndex / (maxPoints - 1).coerceAtLeast(1)).toInt()] }
                .distinct()
                .map(points::get)
        }
        // Same evenly spaced interior fill as downsampleTrackPoints, but without a second top-up
        // pass, so duplicates can leave fewer than maxPoints points.
        val selected = mandatory.toMutableSet()
        val remaining = maxPoints - selected.size
        if (remaining >= 1) {
            for (step in 1..remaining) {
                selected += ((step.toDouble() / (remaining + 1)) * points.lastIndex).toInt()
                    .coerceIn(1, points.lastIndex - 1)
            }
        }
        return selected.sorted().map(points::get)
    }

    /**
     * Playback duration and the summary fallback distance both come from the full track, not the
     * downsampled one. sourcePointCount counts every raw row, including rows dropped as invalid. A
     * blank or missing title is replaced with a fixed default title.
     */
    private fun assemblePayload(
        input: Input,
        fullTrackPoints: List<Track3DPoint>,
        renderPoints: List<Track3DPoint>,
        category: String
    ): Track3DPayload = Track3DPayload(
        sessionId = input.sessionId,
        appearance = Track3DPayload.Appearance(
            showStats = input.showStats,
            showContours = input.showContours
        ),
        playback = Track3DPayload.Playback(
            baseDurationSeconds = Track3DPlaybackDurationPolicy.INSTANCE
                .computePlaybackDuration(fullTrackPoints.last().distanceM)
        ),
        track = Track3DPayload.Track(
            id = input.trackId.toString(),
            title = input.title?.trim()?.takeIf(String::isNotEmpty) ?: "3D 轨迹回放",
            sportType = category,
            sourceType = input.sourceType,
            sourcePointCount = input.rawPoints.size,
            renderPointCount = renderPoints.size,
            points = renderPoints
        ),
        summary = buildSummary(input.stats, fullTrackPoints.last().distanceM),
        metricLayout = Track3DMetricPolicy.layoutFor(category)
    )

    /**
     * Copies stats fields into the summary as the field assignments show. Distance falls back to
     * the full track distance, and durations default to 0 and are floored at 0.
     */
    private fun buildSummary(
        stats: TrackDetailFieldSource,
        fullTrackDistance: Double
    ): Track3DPayload.Summary {
        // Converts to Double and turns non-finite values into null, so they are left out of the
        // summary instead of being serialized.
        fun finite(value: Float?): Double? = value?.toDouble()?.takeIf { it.isFinite() }
        return Track3DPayload.Summary(
            distanceM = stats.distanceMeters
                ?.toDouble()
                ?.takeIf { it.isFinite() && it > 0.0 }
                ?: fullTrackDistance,
            totalDurationSeconds = stats.totalDurationSeconds?.coerceAtLeast(0L) ?: 0L,
            moveDurationSeconds = stats.moveDurationSeconds?.coerceAtLeast(0L) ?: 0L,
            ascentM = finite(stats.ascentMeters),
            descentM = finite(stats.descentMeters),
            maxAltitudeM = finite(stats.maxAltitudeMeters),
            minAltitudeM = finite(stats.minAltitudeMeters),
            maxSpeedKmh = finite(stats.maxSpeedKmh),
            moveAverageSpeedKmh = finite(stats.moveAverageSpeedKmh),
            averagePaceSecondsPerKm = stats.averagePaceSecondsPerKilometer?.takeIf { it > 0 }
        )
    }

    private fun bearingBetweenPoints(first: ParsedPoint, second: ParsedPoint): Double {
        return bearingDegrees(first.lat, first.lng, second.lat, second.lng)
    }

    private fun bearingBetweenTrackPoints(first: Track3DPoint, second: Track3DPoint): Double {
        return bearingDegrees(first.lat, first.lng, second.lat, second.lng)
    }

    /**
     * Initial great-circle bearing in degrees. Adding 360 before the modulo maps atan2's -180..180
     * range into 0..360; for example, due east along the equator gives 90.
     */
    private fun bearingDegrees(fromLat: Double, fromLng: Double, toLat: Double, toLng: Double): Double {
        val lat1 = Math.toRadians(fromLat)
        val lat2 = Math.toRadians(toLat)
        val deltaLng = Math.toRadians(toLng - fromLng)
        val y = sin(deltaLng) * cos(lat2)
        val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(deltaLng)
        return (Math.toDegrees(atan2(y, x)) + 360.0) % 360.0
    }

    private fun haversineBetweenPoints(first: ParsedPoint, second: ParsedPoint): Double {
        return haversineMeters(first.lat, first.lng, second.lat, second.lng)
    }

    /**
     * Haversine distance using a mean Earth radius of 6,371 km; atan2 is used for the final angle
     * step.
     */
    private fun haversineMeters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val earthRadius = 6_371_000.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val startLat = Math.toRadians(lat1)
        val endLat = Math.toRadians(lat2)
        val a = sin(dLat / 2.0) * sin(dLat / 2.0) +
            cos(startLat) * cos(endLat) * sin(dLng / 2.0) * sin(dLng / 2.0)
        return earthRadius * 2.0 * atan2(sqrt(a), sqrt(1.0 - a))
    }

    /**
     * Returns 1.0 (no scaling) when the target is missing, non-finite or negative, or when the
     * measured total is not positive, which also catches NaN.
     */
    private fun safeScaleFactor(total: Double, target: Double?): Double {
        return if (target == null || !target.isFinite() || target < 0.0 || !(total > 0.0)) {
            1.0
        } else {
            target / total
        }
    }

    // Signed difference between two bearings, normalized to [-180, 180).
    private fun angleDifference(first: Double, second: Double): Double {
        // For example, first 350 and second 10 give (10 - 350 + 540) % 360 - 180 = 20.
        return ((second - first + 540.0) % 360.0) - 180.0
    }

    /**
     * Skips the source-count and byte-size limits and returns the payload directly instead of a
     * result. checkActive is called on the first row and every 1024th, so a caller can abort long
     * work by throwing from it.
     */
    internal fun buildPayloadWithCheck(
        input: Input,
        checkActive: () -> Unit = {}
    ): Track3DPayload {
        val parsed = input.rawPoints.mapIndexedNotNull { index, point ->
            if (index % 1024 == 0) checkActive()
            parseRawPoint(index, point)
        }
        // Fewer than two valid points, or a zero-length track, throws IllegalArgumentException
        // here instead of returning a rejection.
        require(parsed.size >= 2)
        val fullTrackPoints = buildTrackPoints(parsed, input.stats, checkActive)
        require(fullTrackPoints.last().distanceM > 0.0)
        val maxPoints = if (input.isLowMemoryDevice) lowMemoryMaxPoints else normalMaxPoints
        val renderPoints = downsampleTrackPoints(fullTrackPoints, maxPoints)
            ?: downsampleEvenly(fullTrackPoints, maxPoints)
        val category = Track3DMetricPolicy.sportCategory(input.sportType)
        return assemblePayload(input, fullTrackPoints, renderPoints, category)
    }

    /**
     * The byte limits are 2 MiB (soft) and 3 MiB (hard). minPointCount is the floor for the shrink
     * loop, and sharpTurnDegrees is the bearing change that marks a turn as mandatory.
     */
    companion object {
        const val normalMaxPoints = 1_500
        const val lowMemoryMaxPoints = 1_000
        const val maxSourcePoints = 200_000
        const val lowMemorySourcePoints = 100_000
        const val softPayloadBytes = 2_097_152
        const val hardPayloadBytes = 3_145_728
        const val minPointCount = 400
        const val sharpTurnDegrees = 18.0
    }
}
