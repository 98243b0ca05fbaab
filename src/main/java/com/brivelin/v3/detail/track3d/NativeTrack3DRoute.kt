/*
 * Builds a distance-indexed model of a recorded track for 3D replay. The constructor checks the
 * points, splits them into sections wherever lineTypeValue is 2, and computes a bounding box that
 * stays contiguous across the ±180° meridian. It also precomputes a per-point bearing and its
 * running integral over distance. sampleAtDistance interpolates a point inside one section, and
 * slopeAt reuses it through offsetAt to average the bearing over a 600 m window. nearestDistance
 * maps a coordinate back to route distance, and progressOf turns a replay fraction plus extra
 * distance into overall progress.
 */
package com.brivelin.v3.detail.track3d

import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

internal class NativeTrack3DRoute(val points: List<Track3DPoint>) {
    /**
     * Inclusive index ranges, each starting at a point whose lineTypeValue is 2 (index 0 never
     * splits); e.g. types [_,_,2,_,2] give (0,1), (2,3), (4,4), so a section may hold one point.
     */
    val sections: List<NativeTrack3DSection>
    val totalDistance: Double
    val bounds: NativeTrack3DBounds
    /**
     * Per-point bearing in degrees, unwrapped within a section so that neighbours never jump by
     * 360; it is read only by offsetAt.
     */
    private val slopes: DoubleArray
    /**
     * Within each section, the running sum of slope times distance step; it starts at 0 at every
     * section's first point because the loop below writes only index + 1 inside the section.
     */
    private val offsets: DoubleArray

    init {
        // Two points are the minimum needed for one segment; every require throws
        // IllegalArgumentException when it fails.
        require(points.size >= 2)
        require(points.all { point ->
            !point.latValue.isNaN() && !point.latValue.isInfinite() &&
                !point.lngValue.isNaN() && !point.lngValue.isInfinite() &&
                !point.distanceMValue.isNaN() && !point.distanceMValue.isInfinite() &&
                abs(point.latValue) <= 85.051129 &&
                abs(point.lngValue) <= 180.0
        })
        // Non-decreasing distances let both binary searches work; equal neighbours are allowed.
        require(points.zipWithNext().all { (left, right) -> right.distanceMValue >= left.distanceMValue })
        // A strictly longer last point keeps totalDistance positive, so the divisions in
        // progressOf and sampleAtFraction are defined.
        require(points.last().distanceMValue > points.first().distanceMValue)

        val rawSections = mutableListOf<NativeTrack3DSection>()
        var begin = 0
        for (index in 1 until points.size) {
            if (points[index].lineTypeValue == 2) {
                rawSections += NativeTrack3DSection(begin, index - 1)
                begin = index
            }
        }
        rawSections += NativeTrack3DSection(begin, points.lastIndex)
        sections = rawSections.toList()
        totalDistance = points.last().distanceMValue - points.first().distanceMValue

        // Longitudes are unwrapped around the first point: with center 179 and a point at -179,
        // relative is 181, the range 179..181 gives midpoint 180, normalized to -180.
        val center = points.first()
        var minLatitude = center.latValue
        var maxLatitude = center.latValue
        var minLongitude = center.lngValue
        var maxLongitude = center.lngValue
        points.forEach { point ->
            val relative = center.lngValue + angleDifference(center.lngValue, point.lngValue)
            minLatitude = min(minLatitude, point.latValue)
            maxLatitude = max(maxLatitude, point.latValue)
            minLongitude = min(minLongitude, relative)
            maxLongitude = max(maxLongitude, relative)
        }
        val latitude = (minLatitude + maxLatitude) / 2.0
        val longitude = normalizeLongitude((minLongitude + maxLongitude) / 2.0)
        // widthMeters spans the latitude range along the center meridian, and heightMeters spans
        // the unwrapped longitude range along the center latitude.
        bounds = NativeTrack3DBounds(
            centerLatitude = latitude,
            centerLongitude = longitude,
            widthMeters = haversineDistance(minLatitude, longitude, maxLatitude, longitude),
            heightMeters = haversineDistance(latitude, minLongitude, latitude, maxLongitude)
        )

        slopes = DoubleArray(points.size)
        offsets = DoubleArray(points.size)
        sections.forEach { section ->
            // Each run of points ends once it spans at least 12 m; all points of the
            // run take the bearing from its first to its last point.
            var fitBegin = section.begin
            // Kept as the section's bearing only if no 12 m run forms and the endpoints are under
            // 1 m apart.
            var fitBearing = points[section.begin].bearingDegValue
            for (fitEnd in section.begin + 1..section.finish) {
                val start = points[fitBegin]
                val end = points[fitEnd]
                val distance = haversineDistance(start.latValue, start.lngValue, end.latValue, end.lngValue)
                // Skipping leaves fitBegin in place, so the run grows until its chord reaches 12
                // m.
                if (distance < 12.0) continue

                var bearing = initialBearing(start.latValue, start.lngValue, end.latValue, end.lngValue)
                // Later runs are unwrapped against the previous one: previous 350 and new 10 give
                // 350 + 20 = 370, so offsets integrate without a 360 jump.
                if (fitBegin != section.begin) {
                    bearing = fitBearing + angleDifference(fitBearing, bearing)
                }
                for (index in fitBegin until fitEnd) {
                    slopes[index] = bearing
                }
                fitBegin = fitEnd
                fitBearing = bearing
            }

            if (fitBegin == section.begin && section.finish > section.begin) {
                // No run reached 12 m: use the bearing between the section's endpoints
                // when they are at least 1 m apart.
                val start = points[section.begin]
                val end = points[section.finish]
                if (haversineDistance(start.latValue, start.lngValue, end.latValue, end.lngValue) >= 1.0) {
                    fitBearing = initialBearing(start.latValue, start.lngValue, end.latValue, end.lngValue)
                }
            }
            // Points after the last complete run, including section.finish, inherit the last run's
            // bearing.
            for (index in fitBegin..section.finish) {
                slopes[index] = fitBearing
            }
            // Example: slope 90 over a 10 m step adds 900 to the next point's offset.
            for (index in section.begin until section.finish) {
                offsets[index + 1] = offsets[index] +
                    slopes[index] * (points[index + 1].distanceMValue - points[index].distanceMValue)
            }
        }
    }

    /**
     * With distances 100..1100, fraction 0.5 gives distance 600; out-of-range fractions clamp to
     * the ends.
     */
    fun sampleAtFraction(fraction: Double): NativeTrack3DSample =
        sampleAtDistance(points.first().distanceMValue + totalDistance * fraction.coerceIn(0.0, 1.0))

    fun sampleAtDistance(distance: Double, hintedSection: Int? = null): NativeTrack3DSample {
        // Without a hint, a distance that falls in the gap between two sections resolves to the
        // earlier section and clamps to its finish.
        val sectionIndex = hintedSection ?: sectionIndexAt(distance)
        val section = sections[sectionIndex]
        val sectionStart = points[section.begin].distanceMValue
        val sectionFinish = points[section.finish].distanceMValue
        val mappedDistance = distance.coerceIn(sectionStart, sectionFinish)
        if (mappedDistance <= sectionStart) return NativeTrack3DSample(points[section.begin], section.begin, sectionIndex)
        if (mappedDistance >= sectionFinish) return NativeTrack3DSample(points[section.finish], section.finish, sectionIndex)

        // Finds the first index in (begin, finish] whose distance exceeds mappedDistance; e.g.
        // distances 0,10,20,30 and 15 stop at 2, so startIndex is 1.
        var lower = section.begin + 1
        var upper = section.finish
        while (lower < upper) {
            val middle = (lower + upper) / 2
            if (points[middle].distanceMValue <= mappedDistance) lower = middle + 1 else upper = middle
        }
        val startIndex = lower - 1
        val start = points[startIndex]
        val end = points[startIndex + 1]
        val span = (end.distanceMValue - start.distanceMValue)
        // span is always positive here, because end lies beyond mappedDistance and start does not.
        val interpolationFraction = ((mappedDistance - start.distanceMValue) / span).coerceIn(0.0, 1.0)
        // Fields not listed are copied from start. Longitude takes the short way: 179 to -179 at
        // 0.5 gives 180, normalized to -180. Bearing is not normalized and may leave 0..360.
        val interpolated = start.copy(
            latValue = lerp(interpolationFraction, start.latValue, end.latValue),
            lngValue = normalizeLongitude(start.lngValue + angleDifference(start.lngValue, end.lngValue) * interpolationFraction),
            elevationMValue = lerpNullable(interpolationFraction, start.elevationMValue, end.elevationMValue),
            distanceMValue = mappedDistance,
            elapsedSecondsValue = lerp(interpolationFraction, start.elapsedSecondsValue, end.elapsedSecondsValue),
            speedMpsValue = lerpNullable(interpolationFraction, start.speedMpsValue, end.speedMpsValue),
            paceSecondsPerKmValue = lerpNullable(interpolationFraction, start.paceSecondsPerKmValue, end.paceSecondsPerKmValue),
            cumulativeAscentMValue = lerp(interpolationFraction, start.cumulativeAscentMValue, end.cumulativeAscentMValue),
            cumulativeDescentMValue = lerp(interpolationFraction, start.cumulativeDescentMValue, end.cumulativeDescentMValue),
            bearingDegValue = start.bearingDegValue + angleDifference(start.bearingDegValue, end.bearingDegValue) * interpolationFraction
        )
        return NativeTrack3DSample(interpolated, startIndex, sectionIndex)
    }

    /**
     * Returns the mean of slopes over a window of ±300 m around the sample, clipped to its
     * section. A one-point section has an empty window and returns the raw bearing.
     */
    fun slopeAt(sample: NativeTrack3DSample): Double {
        val section = sections[sample.section]
        val lowerDistance = max(sample.point.distanceMValue - 300.0, points[section.begin].distanceMValue)
        val upperDistance = min(sample.point.distanceMValue + 300.0, points[section.finish].distanceMValue)
        if (upperDistance <= lowerDistance) return sample.point.bearingDegValue
        val lower = offsetAt(sample, lowerDistance)
        val upper = offsetAt(sample, upperDistance)
        return (upper - lower) / (upperDistance - lowerDistance)
    }

    private fun offsetAt(sample: NativeTrack3DSample, distance: Double): Double {
        val mapped = sampleAtDistance(distance, sample.section)
        val index = mapped.index
        // Extends the offset linearly from the segment start; at a section end index is finish and
        // the added term is 0.
        return offsets[index] + slopes[index] * (distance - points[index].distanceMValue)
    }

    /**
     * Projects every point onto a local plane centered on (lat, lng), so the query sits at the
     * origin and each error is a squared distance to it. Ties keep the earliest segment.
     */
    fun nearestDistance(lat: Double, lng: Double): Double {
        var result = points.first().distanceMValue
        var resultError = Double.POSITIVE_INFINITY
        val latitudeScale = Math.toRadians(lat)

        // Local planar offset in meters of a point from (lat, lng).
        fun project(point: Track3DPoint): Pair<Double, Double> =
            Math.toRadians(angleDifference(lng, point.lngValue)) *
                EARTH_RADIUS_M * cos(latitudeScale) to
                Math.toRadians(point.latValue - lat) * EARTH_RADIUS_M

        // Closest point on any segment of any section; single-point sections are checked as points.
        sections.forEach { section ->
            if (section.begin == section.finish) {
                val point = points[section.begin]
                val projected = project(point)
                val error = projected.first * projected.first + projected.second * projected.second
                if (error < resultError) {
                    resultError = error
                    result = point.distanceMValue
                }
                return@forEach
            }
            for (index in section.begin until section.finish) {
                val firstPoint = points[index]
                val secondPoint = points[index + 1]
                val first = project(firstPoint)
                val second = project(secondPoint)
                val dx = second.first - first.first
                val dy = second.second - first.second
                val length = dx * dx + dy * dy
                // The fraction is the origin projected onto the segment and clamped to it; a
                // zero-length segment falls back to its first point.
                val fraction = if (length <= 0.0) {
                    0.0
                } else {
                    (-(first.first * dx + first.second * dy) / length).coerceIn(0.0, 1.0)
                }
                val x = first.first + dx * fraction
                val y = first.second + dy * fraction
                val error = x * x + y * y
                if (error < resultError) {
                    resultError = error
                    result = firstPoint.distanceMValue +
                        (secondPoint.distanceMValue - firstPoint.distanceMValue) * fraction
                }
            }
        }
        return result
    }

    /**
     * Returns the last section whose first point is at or before distance; distances before the
     * route start give 0.
     */
    private fun sectionIndexAt(distance: Double): Int {
        var lower = 0
        var upper = sections.size
        while (lower < upper) {
            val middle = (lower + upper) / 2
            if (points[sections[middle].begin].distanceMValue <= distance) lower = middle + 1 else upper = middle
        }
        return (lower - 1).coerceAtLeast(0)
    }

    /**
     * Adds a non-negative distance to the sampled point. If that reaches the end of its section
     * and a later section exists, progress jumps to the next section's start; the result is
     * clamped to 0..1.
     */
    fun progressOf(fraction: Double, distance: Double): Double {
        val sample = sampleAtFraction(fraction)
        val mappedDistance = sample.point.distanceMValue + distance.coerceAtLeast(0.0)
        val finishedRecordedDistance = if (sample.section < sections.lastIndex &&
            mappedDistance >= points[sections[sample.section].finish].distanceMValue
        ) {
            points[sections[sample.section + 1].begin].distanceMValue
        } else {
            mappedDistance
        }
        return ((finishedRecordedDistance - points.first().distanceMValue) / totalDistance).coerceIn(0.0, 1.0)
    }

    companion object {
        /**
         * Mean Earth radius in meters, shared by every spherical formula below.
         */
        const val EARTH_RADIUS_M = 6_371_008.8

        /**
         * Scales the tangent of the half-angle by 2·flattening − 1; with the default 0.64,
         * latitude 90 gives atan(0.28), about 15.6 degrees.
         */
        fun geodeticLatitude(latitude: Double, flattening: Double = 0.64): Double =
            Math.toDegrees(atan((2.0 * flattening - 1.0) * tan(Math.toRadians(latitude) / 2.0)))

        /**
         * Result lies in [-180, 180): from 350 to 10 gives 20, from 10 to 350 gives -20. The
         * second % fixes negative remainders, which Kotlin keeps with the sign of the dividend.
         */
        fun angleDifference(from: Double, to: Double): Double =
            ((to - from + 180.0) % 360.0 + 360.0) % 360.0 - 180.0

        /**
         * Maps into [-180, 180); 180 itself becomes -180.
         */
        fun normalizeLongitude(longitude: Double): Double =
            ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0

        /**
         * Great-circle destination on a sphere; the asin argument is clamped so rounding cannot
         * push it past ±1 and yield NaN.
         */
        fun destinationPoint(latitude: Double, longitude: Double, bearing: Double, distance: Double): Pair<Double, Double> {
            val phi = Math.toRadians(latitude)
            val lambda = Math.toRadians(longitude)
            val theta = Math.toRadians(bearing)
            val delta = distance / EARTH_RADIUS_M
            val targetLatitude = asin((sin(phi) * cos(delta) + cos(phi) * sin(delta) * cos(theta)).coerceIn(-1.0, 1.0))
            val targetLongitude = lambda + atan2(
                sin(theta) * sin(delta) * cos(phi),
                cos(delta) - sin(phi) * sin(targetLatitude)
            )
            return Math.toDegrees(targetLatitude) to normalizeLongitude(Math.toDegrees(targetLongitude))
        }

        fun initialBearing(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val phi1 = Math.toRadians(lat1)
            val phi2 = Math.toRadians(lat2)
            val lambdaDelta = Math.toRadians(angleDifference(lon1, lon2))
            val y = sin(lambdaDelta) * cos(phi2)
            val x = cos(phi1) * sin(phi2) - sin(phi1) * cos(phi2) * cos(lambdaDelta)
            // Clockwise from north in [0, 360).
            return (Math.toDegrees(atan2(y, x)) + 360.0) % 360.0
        }

        fun haversineDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val phi1 = Math.toRadians(lat1)
            val phi2 = Math.toRadians(lat2)
            val lambdaDelta = Math.toRadians(angleDifference(lon1, lon2))
            val a = sin((phi2 - phi1) / 2.0).pow(2) +
                cos(phi1) * cos(phi2) * sin(lambdaDelta / 2.0).pow(2)
            // Clamping a keeps asin and sqrt defined when rounding drifts slightly outside 0..1.
            return EARTH_RADIUS_M * 2.0 * asin(sqrt(a.coerceIn(0.0, 1.0)))
        }

        private fun lerp(t: Double, first: Double, second: Double) = first + (second - first) * t

        /**
         * If only one value is present it is returned unchanged; if both are null the result is
         * null.
         */
        private fun lerpNullable(t: Double, first: Double?, second: Double?): Double? =
            if (first == null || second == null) first ?: second else lerp(t, first, second)
    }
}
