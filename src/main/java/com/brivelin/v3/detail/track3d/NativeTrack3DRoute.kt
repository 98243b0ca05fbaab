/*
 * Builds a distance-indexed model of a recorded track for 3D replay. The constructor checks the
 * points, splits them into sections wherever lineType is 2, and computes a bounding box that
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

class NativeTrack3DRoute(val points: List<Track3DPoint>) {
    /**
     * Inclusive index ranges, each starting at a point whose lineType is 2 (index 0 never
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
            !point.lat.isNaN() && !point.lat.isInfinite() &&
                !point.lng.isNaN() && !point.lng.isInfinite() &&
                !point.distanceM.isNaN() && !point.distanceM.isInfinite() &&
                abs(point.lat) <= 85.051129 &&
                abs(point.lng) <= 180.0
        })
        // Non-decreasing distances let both binary searches work; equal neighbours are allowed.
        require(points.zipWithNext().all { (left, right) -> right.distanceM >= left.distanceM })
        // A strictly longer last point keeps totalDistance positive, so the divisions in
        // progressOf and sampleAtFraction are defined.
        require(points.last().distanceM > points.first().distanceM)

        val rawSections = mutableListOf<NativeTrack3DSection>()
        var begin = 0
        for (index in 1 until points.size) {
            if (points[index].lineType == 2) {
                rawSections += NativeTrack3DSection(begin, index - 1)
                begin = index
            }
        }
        rawSections += NativeTrack3DSection(begin, points.lastIndex)
        sections = rawSections.toList()
        totalDistance = points.last().distanceM - points.first().distanceM

        // Longitudes are unwrapped around the first point: with center 179 and a point at -179,
        // relative is 181, the range 179..181 gives midpoint 180, normalized to -180.
        val center = points.first()
        var minLatitude = center.lat
        var maxLatitude = center.lat
        var minLongitude = center.lng
        var maxLongitude = center.lng
        points.forEach { point ->
            val relative = center.lng + angleDifference(center.lng, point.lng)
            minLatitude = min(minLatitude, point.lat)
            maxLatitude = max(maxLatitude, point.lat)
            minLongitude = min(minLongitude, relative)
            maxLongitude = max(maxLongitude, relative)
        }
        val latitude = (minLatitude + maxLatitude) / 2.0
        val longitude = normalizeLongitude((minLongitude + maxLongitude) / 2.0)
        // widthMeters spans the latitude range along the center meridian, and heightMeters spans
        // the unwrapped longitude range along the center latitude.
        // NativeTrack3DBounds(latitude, longitude, heightM, widthM) is Java: positional arguments.
        bounds = NativeTrack3DBounds(
            latitude,
            longitude,
            haversineDistance(latitude, minLongitude, latitude, maxLongitude),
            haversineDistance(minLatitude, longitude, maxLatitude, longitude)
        )

        slopes = DoubleArray(points.size)
        offsets = DoubleArray(points.size)
        sections.forEach { section ->
            // Each run of points ends once it spans at least 12 m; all points of the
            // run take the bearing from its first to its last point.
            var fitBegin = section.start
            // Kept as the section's bearing only if no 12 m run forms and the endpoints are under
            // 1 m apart.
            var fitBearing = points[section.start].bearingDeg
            for (fitEnd in section.start + 1..section.end) {
                val start = points[fitBegin]
                val end = points[fitEnd]
                val distance = haversineDistance(start.lat, start.lng, end.lat, end.lng)
                // Skipping leaves fitBegin in place, so the run grows until its chord reaches 12
                // m.
                if (distance < 12.0) continue

                var bearing = initialBearing(start.lat, start.lng, end.lat, end.lng)
                // Later runs are unwrapped against the previous one: previous 350 and new 10 give
                // 350 + 20 = 370, so offsets integrate without a 360 jump.
                if (fitBegin != section.start) {
                    bearing = fitBearing + angleDifference(fitBearing, bearing)
                }
                for (index in fitBegin until fitEnd) {
                    slopes[index] = bearing
                }
                fitBegin = fitEnd
                fitBearing = bearing
            }

            if (fitBegin == section.start && section.end > section.start) {
                // No run reached 12 m: use the bearing between the section's endpoints
                // when they are at least 1 m apart.
                val start = points[section.start]
                val end = points[section.end]
                if (haversineDistance(start.lat, start.lng, end.lat, end.lng) >= 1.0) {
                    fitBearing = initialBearing(start.lat, start.lng, end.lat, end.lng)
                }
            }
            // Points after the last complete run, including section.end, inherit the last run's
            // bearing.
            for (index in fitBegin..section.end) {
                slopes[index] = fitBearing
            }
            // Example: slope 90 over a 10 m step adds 900 to the next point's offset.
            for (index in section.start until section.end) {
                offsets[index + 1] = offsets[index] +
                    slopes[index] * (points[index + 1].distanceM - points[index].distanceM)
            }
        }
    }

    /**
     * With distances 100..1100, fraction 0.5 gives distance 600; out-of-range fractions clamp to
     * the ends.
     */
    fun sampleAtFraction(fraction: Double): NativeTrack3DSample =
        sampleAtDistance(points.first().distanceM + totalDistance * fraction.coerceIn(0.0, 1.0))

    fun sampleAtDistance(distance: Double, hintedSection: Int? = null): NativeTrack3DSample {
        // Without a hint, a distance that falls in the gap between two sections resolves to the
        // earlier section and clamps to its finish.
        val sectionIndex = hintedSection ?: sectionIndexAt(distance)
        val section = sections[sectionIndex]
        val sectionStart = points[section.start].distanceM
        val sectionFinish = points[section.end].distanceM
        val mappedDistance = distance.coerceIn(sectionStart, sectionFinish)
        if (mappedDistance <= sectionStart) return NativeTrack3DSample(points[section.start], section.start, sectionIndex)
        if (mappedDistance >= sectionFinish) return NativeTrack3DSample(points[section.end], section.end, sectionIndex)

        // Finds the first index in (begin, finish] whose distance exceeds mappedDistance; e.g.
        // distances 0,10,20,30 and 15 stop at 2, so startIndex is 1.
        var lower = section.start + 1
        var upper = section.end
        while (lower < upper) {
            val middle = (lower + upper) / 2
            if (points[middle].distanceM <= mappedDistance) lower = middle + 1 else upper = middle
        }
        val startIndex = lower - 1
        val start = points[startIndex]
        val end = points[startIndex + 1]
        val span = (end.distanceM - start.distanceM)
        // span is always positive here, because end lies beyond mappedDistance and start does not.
        val interpolationFraction = ((mappedDistance - start.distanceM) / span).coerceIn(0.0, 1.0)
        // Fields not listed are copied from start. Longitude takes the short way: 179 to -179 at
        // 0.5 gives 180, normalized to -180. Bearing is not normalized and may leave 0..360.
        val interpolated = start.copy(
            lat = lerp(interpolationFraction, start.lat, end.lat),
            lng = normalizeLongitude(start.lng + angleDifference(start.lng, end.lng) * interpolationFraction),
            elevationM = lerpNullable(interpolationFraction, start.elevationM, end.elevationM),
            distanceM = mappedDistance,
            elapsedSeconds = lerp(interpolationFraction, start.elapsedSeconds, end.elapsedSeconds),
            speedMps = lerpNullable(interpolationFraction, start.speedMps, end.speedMps),
            paceSecondsPerKm = lerpNullable(interpolationFraction, start.paceSecondsPerKm, end.paceSecondsPerKm),
            cumulativeAscentM = lerp(interpolationFraction, start.cumulativeAscentM, end.cumulativeAscentM),
            cumulativeDescentM = lerp(interpolationFraction, start.cumulativeDescentM, end.cumulativeDescentM),
            bearingDeg = start.bearingDeg + angleDifference(start.bearingDeg, end.bearingDeg) * interpolationFraction
        )
        return NativeTrack3DSample(interpolated, startIndex, sectionIndex)
    }

    /**
     * Returns the mean of slopes over a window of ±300 m around the sample, clipped to its
     * section. A one-point section has an empty window and returns the raw bearing.
     */
    fun slopeAt(sample: NativeTrack3DSample): Double {
        val section = sections[sample.section]
        val lowerDistance = max(sample.point.distanceM - 300.0, points[section.start].distanceM)
        val upperDistance = min(sample.point.distanceM + 300.0, points[section.end].distanceM)
        if (upperDistance <= lowerDistance) return sample.point.bearingDeg
        val lower = offsetAt(sample, lowerDistance)
        val upper = offsetAt(sample, upperDistance)
        return (upper - lower) / (upperDistance - lowerDistance)
    }

    private fun offsetAt(sample: NativeTrack3DSample, distance: Double): Double {
        val mapped = sampleAtDistance(distance, sample.section)
        val index = mapped.index
        // Extends the offset linearly from the segment start; at a section end index is finish and
        // the added term is 0.
        return offsets[index] + slopes[index] * (distance - points[index].distanceM)
    }

    /**
     * Projects every point onto a local plane centered on (lat, lng), so the query sits at the
     * origin and each error is a squared distance to it. Ties keep the earliest segment.
     */
    fun nearestDistance(lat: Double, lng: Double): Double {
        var result = points.first().distanceM
        var resultError = Double.POSITIVE_INFINITY
        val latitudeScale = Math.toRadians(lat)

        // Local planar offset in meters of a point from (lat, lng).
        fun project(point: Track3DPoint): Pair<Double, Double> =
            Math.toRadians(angleDifference(lng, point.lng)) *
                EARTH_RADIUS_M * cos(latitudeScale) to
                Math.toRadians(point.lat - lat) * EARTH_RADIUS_M

        // Closest point on any segment of any section; single-point sections are checked as points.
        sections.forEach { section ->
            if (section.start == section.end) {
                val point = points[section.start]
                val projected = project(point)
                val error = projected.first * projected.first + projected.second * projected.second
                if (error < resultError) {
                    resultError = error
                    result = point.distanceM
                }
                return@forEach
            }
            for (index in section.start until section.end) {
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
                    result = firstPoint.distanceM +
                        (secondPoint.distanceM - firstPoint.distanceM) * fraction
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
            if (points[sections[middle].start].distanceM <= distance) lower = middle + 1 else upper = middle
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
        val mappedDistance = sample.point.distanceM + distance.coerceAtLeast(0.0)
        val finishedRecordedDistance = if (sample.section < sections.lastIndex &&
            mappedDistance >= points[sections[sample.section].end].distanceM
        ) {
            points[sections[sample.section + 1].start].distanceM
        } else {
            mappedDistance
        }
        return ((finishedRecordedDistance - points.first().distanceM) / totalDistance).coerceIn(0.0, 1.0)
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
