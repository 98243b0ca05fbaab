/*
 * Turns a list of track points into per-kilometre segment measures covering distance, moving time,
 * climb and descent. buildSegments walks the points by their cumulative distanceMeters and cuts at
 * every 1000 m boundary, using an interpolated point that closes one segment and opens the next. A
 * distance that goes backwards or is not finite closes the current run and restarts counting from
 * that point. Each run goes through createSegmentMeasure, which takes moving time from either the
 * elapsed duration or estimateMovingSeconds, and takes climb and descent from
 * buildElevationSamples fed to ElevationAnalysisUtils.calculateElevationDiffs.
 * filterPlausiblePoints is a separate public pass that drops points faster than a speed limit, and
 * the checkCancellation lambda is invoked inside the loops so a caller can abort by throwing from
 * it.
 */
package com.brivelin.v3.detail.metrics

import com.brivelin.sixfootPro.immortal.ElevationAnalysisUtils
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Holds no state between calls; every buffer and counter is local to the call that uses it.
 */
object TrackSegmentMeasureBuilder {

    // Splits the track into consecutive 1 km segments, interpolating a point at each kilometre boundary.
    fun buildSegments(
        points: List<TrackPointUi>,
        auto: Boolean = false,
        checkCancellation: () -> Unit = {}
    ): List<SegmentMeasure> {
        // Fewer than two points cannot span any distance, so no segment is produced.
        if (points.size < 2) return emptyList()
        val segments = mutableListOf<SegmentMeasure>()
        var segmentCounter = 1
        var currentPoints = mutableListOf<TrackPointUi>()
        // Boundaries are measured from the first point's distance, not at absolute multiples of
        // 1000: a track starting at 250 m cuts at 1250 m, 2250 m and so on.
        var thresholdMeters = points.first().distanceMeters + 1000f
        val firstPoint = points.first()

        currentPoints.add(firstPoint)
        for (i in 1 until points.size) {
            // The cancellation callback runs once every 128 points rather than on every iteration.
            if (i % 128 == 0) checkCancellation()
            val previous = points[i - 1]
            val current = points[i]
            val currentDistance = current.distanceMeters
            val previousDistance = previous.distanceMeters
            if (
                currentDistance.isInfinite() ||
                currentDistance.isNaN() ||
                currentDistance < previousDistance
            ) {
                // The counter advances even when createSegmentMeasure returns null, so segment ids
                // can skip numbers.
                if (currentPoints.size > 1) {
                    createSegmentMeasure(currentPoints, segmentCounter, auto, checkCancellation)?.let { segments.add(it) }
                    segmentCounter++
                }
                currentPoints.clear()
                currentPoints.add(current)
                thresholdMeters = current.distanceMeters + 1000f
                continue
            }

            currentPoints.add(current)
            // A loop rather than an if, because one step can cross several boundaries: previous at
            // 900 m and current at 3100 m yields segments ending at 1000, 2000 and 3000 m, then
            // leaves [3000 m point, current] open with the threshold at 4000.
            while (current.distanceMeters >= thresholdMeters) {
                val interpolated = interpolatePoint(previous, current, thresholdMeters)
                // The current point is swapped for the boundary point so the segment ends exactly
                // on the kilometre; current is then re-added after the boundary point to start the
                // next segment.
                currentPoints[currentPoints.lastIndex] = interpolated
                createSegmentMeasure(currentPoints, segmentCounter, auto, checkCancellation)?.let { segments.add(it) }
                segmentCounter++
                currentPoints.clear()
                currentPoints.add(interpolated)
                currentPoints.add(current)
                thresholdMeters = interpolated.distanceMeters + 1000f
            }
        }

        // The trailing run, shorter than 1 km, is still emitted as a final segment.
        if (currentPoints.size > 1) {
            createSegmentMeasure(currentPoints, segmentCounter, auto, checkCancellation)?.let { segments.add(it) }
        }
        return segments
    }

    private fun createSegmentMeasure(
        points: List<TrackPointUi>,
        kmNumber: Int,
        auto: Boolean = false,
        checkCancellation: () -> Unit = {}
    ): SegmentMeasure? {
        val startPoint = points.firstOrNull() ?: return null
        val endPoint = points.lastOrNull() ?: return null

        val distance = endPoint.distanceMeters - startPoint.distanceMeters
        // A run with no forward distance, such as points all at the same distanceMeters, yields no
        // segment.
        if (distance <= 0f) return null

        // With auto the whole elapsed time counts; otherwise only intervals judged as moving are
        // summed.
        val movingTime = if (auto) {
            durationSeconds(points)
        } else {
            estimateMovingSeconds(points, checkCancellation)
        }

        // For segment 1 the first valid elevation is also added as a sample at distance 0; for
        // later segments it only seeds the smoothing.
        val (dPlus, dMinus) = computeElevationGain(points, kmNumber != 1, checkCancellation)

        // The duration is forced to at least 1 second even when the points share one timestamp.
        return SegmentMeasure(
            id = kmNumber.toString(),
            distanceKm = distance / 1000f,
            durationSeconds = movingTime.coerceAtLeast(1),
            climbMeters = dPlus.toFloat(),
            descentMeters = dMinus.toFloat(),
            startTimeSeconds = startPoint.timeSeconds,
            endTimeSeconds = endPoint.timeSeconds,
            startDistanceMeters = startPoint.distanceMeters,
            endDistanceMeters = endPoint.distanceMeters
        )
    }

    private fun estimateMovingSeconds(
        points: List<TrackPointUi>,
        checkCancellation: () -> Unit
    ): Int {
        if (points.size < 2) {
            val first = points.firstOrNull()
            val last = points.lastOrNull()
            return if (first != null && last != null) {
                (((last.timeMillis - first.timeMillis) / 1000).toInt()).coerceAtLeast(0)
            } else 0
        }

        var totalMovingTime = 0f
        val speeds = mutableListOf<Float>()

        for (i in 1 until points.size) {
            if (i % 128 == 0) checkCancellation()
            val previous = points[i - 1]
            val current = points[i]

            // Intervals with non-increasing timestamps are skipped entirely and do not enter the
            // interval window.
            val dtFloat = (current.timeMillis - previous.timeMillis) / 1000f
            if (dtFloat <= 0f) continue

            val distance = GeoMath.haversineDistance(
                previous.latitude,
                previous.longitude,
                current.latitude,
                current.longitude
            )
            val rawSpeed = distance / dtFloat

            // Above 100 m/s the position step is treated as a jump, and the device speed,
            // converted from km/h to m/s, is used instead.
            val speedFromKmh = current.speedKmh / 3.6f
            val moveSpeed = if (rawSpeed > 100f) speedFromKmh else rawSpeed

            // This is the mean of up to the last ten interval lengths in seconds. Once three are
            // known, an interval longer than twice that mean is treated as a gap: with intervals
            // of 1, 1 and 1 s, a 5 s interval is not counted.
            val median = if (speeds.isEmpty()) 0f else speeds.sum() / speeds.size
            val isAberrant = speeds.size >= 3 && dtFloat > (median * 2f)

            // Gap intervals still enter the window, and the oldest entry is dropped past ten.
            speeds.add(dtFloat)
            if (speeds.size > 10) speeds.removeAt(0)

            // The step must also exceed one tenth of a metre per second of interval; for example,
            // a 10 s interval needs more than 1 m.
            if (!isAberrant && moveSpeed > 0f && distance > dtFloat / 10f && !moveSpeed.isNaN() && !moveSpeed.isInfinite() && !moveSpeed.isNaN()) {
                totalMovingTime += dtFloat
            }
        }

        val first = points.first()
        val last = points.last()
        val duration = ((last.timeMillis - first.timeMillis) / 1000f).coerceAtLeast(0f)
        // If nothing was counted, or the sum reaches the elapsed time, the full elapsed duration
        // is used.
        val chosen = if (totalMovingTime <= 0f || totalMovingTime >= duration) duration else totalMovingTime

        return chosen.roundToInt().coerceAtLeast(0)
    }

    private fun computeElevationGain(
        points: List<TrackPointUi>,
        isFirst: Boolean,
        checkCancellation: () -> Unit = {}
    ): Pair<Float, Float> {
        val samples = buildElevationSamples(points, isFirst, checkCancellation)
        // With fewer than four samples, climb and descent are both reported as zero.
        if (samples.size < 4) return Pair(0f, 0f)

        // Passes the fixed values 7.0 and 70 and an empty lambda to the library calculation.
        val result = ElevationAnalysisUtils.calculateElevationDiffs(samples, 7.0, 70f) {}
        return Pair(result.totalUp.toFloat(), result.totalDown.toFloat())
    }

    /**
     * Sample distance is the haversine path length summed from the first valid-elevation point,
     * not the points' distanceMeters.
     */
    fun buildElevationSamples(
        points: List<TrackPointUi>,
        skipFirstKmZero: Boolean,
        checkCancellation: () -> Unit = {}
    ): List<ElevationAnalysisUtils.ElevationSample> {
        if (points.size < 2) return emptyList()

        val samples = mutableListOf<ElevationAnalysisUtils.ElevationSample>()
        var smoothedAlt = Double.NaN
        // Exponential smoothing weight: a smoothed value of 100 m and a new reading of 110 m give
        // 103 m.
        val alpha = 0.3
        var prevLat = 0.0
        var prevLon = 0.0
        var lastValidAlt = 0.0
        var lastValidTime = 0L
        var dist = 0.0
        var isFirst = true

        for (point in points) {
            checkCancellation()
            val ts = point.timeMillis
            val lat = point.latitude
            val lon = point.longitude
            val ele = point.altitudeMeters.toDouble()

            if (isFirst) {
                // Leading points with non-positive or NaN altitude are skipped until a usable one
                // seeds the state.
                if (ele <= 0.0 || ele.isNaN()) continue
                if (!skipFirstKmZero) samples.add(ElevationAnalysisUtils.ElevationSample(0.0, ele, lat, lon))
                isFirst = false
                smoothedAlt = ele
                lastValidAlt = smoothedAlt
                lastValidTime = ts
                prevLat = lat
                prevLon = lon
                dist = 0.0
                continue
            }

            val dtSec = (ts - lastValidTime) / 1000.0
            // When a timestamp does not advance, the reference position moves without adding that
            // step's distance.
            if (dtSec <= 0.0) {
                lastValidTime = ts
                prevLat = lat
                prevLon = lon
                continue
            }

            val delta = GeoMath.haversineDistance(prevLat, prevLon, lat, lon)
            dist += delta

            // An unusable elevation still adds its distance and advances time, but it produces no
            // sample.
            if (ele.isNaN() || ele <= 0.0) {
                prevLat = lat
                prevLon = lon
                lastValidTime = ts
                continue
            }

            // Reject implausible vertical speeds (more than 4 m/s)
            val verticalSpeed = abs(ele - lastValidAlt) / dtSec
            if (verticalSpeed > 4.0) {
                prevLat = lat
                prevLon = lon
                lastValidTime = ts
                lastValidAlt = ele
                continue
            }

            smoothedAlt = if (smoothedAlt.isNaN()) ele else smoothedAlt * (1.0 - alpha) + ele * alpha
            samples.add(ElevationAnalysisUtils.ElevationSample(dist, smoothedAlt, lat, lon))
            lastValidAlt = ele
            prevLat = lat
            prevLon = lon
            lastValidTime = ts
        }

        return samples
    }

    /**
     * The ratio is clamped to 0..1, and a zero-length span gives the start values. For example,
     * start at 900 m and 0 ms, end at 1100 m and 20000 ms, with target 1000 m, gives ratio 0.5,
     * 10000 ms and timeSeconds 10.
     */
    private fun interpolatePoint(start: TrackPointUi, end: TrackPointUi, target: Float): TrackPointUi {
        val totalDistance = end.distanceMeters - start.distanceMeters
        val ratio = if (totalDistance > 0f) ((target - start.distanceMeters) / totalDistance).coerceIn(0f, 1f) else 0f

        val interpolatedMillis = (start.timeMillis + (end.timeMillis - start.timeMillis) * ratio.toDouble()).roundToLong()
        // Whole seconds are taken by integer division, which truncates the milliseconds.
        val interpolatedSec = interpolatedMillis / 1000
        return TrackPointUi(
            timeSeconds = interpolatedSec,
            latitude = lerpDouble(ratio, start.latitude, end.latitude),
            longitude = lerpDouble(ratio, start.longitude, end.longitude),
            altitudeMeters = lerpFloat(ratio, start.altitudeMeters, end.altitudeMeters),
            speedKmh = lerpFloat(ratio, start.speedKmh, end.speedKmh),
            distanceMeters = target,
            timeMillis = interpolatedMillis,
            flag = end.flag
        )
    }

    private fun lerpDouble(ratio: Float, start: Double, end: Double): Double {
        return start + ((end - start) * ratio)
    }

    private fun lerpFloat(ratio: Float, start: Float, end: Float): Float {
        return start + ((end - start) * ratio)
    }

    /**
     * The limit is movingSpeedKmh times factor, for example 12 km/h times 1.5 gives 18 km/h, or 10
     * km/h when the moving speed is not positive.
     */
    fun filterPlausiblePoints(
        points: List<TrackPointUi>,
        movingSpeedKmh: Float,
        factor: Float = 1.5f,
        checkCancellation: () -> Unit = {}
    ): List<TrackPointUi> {
        if (points.isEmpty()) return emptyList()
        val maxPlausibleSpeed = if (movingSpeedKmh > 0f) movingSpeedKmh * factor else 10f
        val out = ArrayList<TrackPointUi>()
        var prevLat = 0.0
        var prevLon = 0.0
        var prevMillis = 0L
        var isFirst = true

        for (point in points) {
            checkCancellation()
            val timestamp = point.timeMillis
            val latitude = point.latitude
            val longitude = point.longitude
            val speedKmhCurrent = point.speedKmh
            val altitude = point.altitudeMeters

            if (isFirst) {
                // Points before the first one with positive altitude are dropped and do not set
                // the reference position.
                if (altitude <= 0f) continue
                out.add(point)
                isFirst = false
            } else {
                val dtSeconds = (timestamp - prevMillis) / 1000f
                if (dtSeconds <= 0f) continue

                val distMeters = GeoMath.haversineDistance(prevLat, prevLon, latitude, longitude)
                val calculatedSpeed = distMeters / dtSeconds
                // Compared in km/h against the plausible speed limit
                val candidate = minOf(speedKmhCurrent, 3.6f * calculatedSpeed)

                if (candidate > maxPlausibleSpeed || calculatedSpeed > 100f) continue
                out.add(point)
            }

            // Rejected points skip this update through continue, so the reference is always the
            // last accepted point.
            prevLat = latitude
            prevLon = longitude
            prevMillis = timestamp
        }

        // If no point is accepted, the original list is returned unchanged.
        return if (out.isEmpty() && points.isNotEmpty()) points else out
    }

    private fun durationSeconds(points: List<TrackPointUi>): Int {
        val first = points.firstOrNull() ?: return 0
        val last = points.lastOrNull() ?: return 0
        // Milliseconds are truncated to whole seconds, and a negative span becomes 0.
        return ((last.timeMillis - first.timeMillis) / 1000).toInt().coerceAtLeast(0)
    }
}
