/*
 * Walks the points once and closes a segment at the first point that lies at least km kilometres
 * past the segment's start, or at the final point. Each closed slice is then measured on its own.
 * Neighbouring segments share their boundary point, so each segment's distance starts exactly
 * where the previous one ended.
 */
package com.brivelin.v3.detail.mananger

import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackSegmentData

/**
 * Cuts a track's time-ordered points into segments of [km] kilometres (the segment_1km/5km/10km
 * fields of the track upload). Point distances are cumulative metres; the last, shorter stretch
 * is kept as its own segment.
 */
object TrackSegmentManager {

    fun buildSegments(points: List<RMGpsPointTable>, km: Int, trackId: Long): List<RMTrackSegmentData> {
        // Fewer than two points leave no stretch, and a non-positive km would never close a
        // segment.
        if (points.size < 2 || km <= 0) return emptyList()
        val lengthMeters = km * 1000f
        val segments = mutableListOf<RMTrackSegmentData>()
        var start = 0
        for (i in 1 until points.size) {
            // Example with km=1 and distances 0, 600, 1100, 1500: at i=2, 1100 ≥ 1000 closes
            // points 0..2. Start becomes 2, and i=3 closes a 400 m last segment.
            if (points[i].distance - points[start].distance >= lengthMeters || i == points.size - 1) {
                segments.add(measure(points.subList(start, i + 1), km, segments.size, trackId))
                start = i
            }
        }
        return segments
    }

    private fun measure(points: List<RMGpsPointTable>, km: Int, index: Int, trackId: Long): RMTrackSegmentData {
        val first = points.first()
        val last = points.last()
        val distance = last.distance - first.distance
        var moveMillis = 0L
        var uphill = 0f
        var downhill = 0f
        for (i in 1 until points.size) {
            // Time between two moving points counts as moving time.
            if (points[i].speed > 0f) moveMillis += points[i].time - points[i - 1].time
            val climb = (points[i].altitude - points[i - 1].altitude).toFloat()
            // Subtracting a negative climb keeps downhill positive: a 5 m drop adds 5.
            if (climb > 0f) uphill += climb else downhill -= climb
        }
        // Integer division drops leftover milliseconds, so 2,999 ms counts as 2 s.
        val moveSeconds = moveMillis / 1000L
        // Seconds per kilometre over moving time: 300 s across 1,000 m gives 300. Zero distance
        // gives 0 instead of dividing by zero.
        val paceAvg = if (distance > 0f) (moveSeconds * 1000f / distance).toLong() else 0L
        return RMTrackSegmentData(
            trackId = trackId,
            segmentType = km,
            segmentIndex = index,
            startTime = first.time,
            endTime = last.time,
            distance = distance,
            moveDuration = moveSeconds,
            speedMax = points.maxOf { it.speed },
            speedAvg = if (moveSeconds > 0) distance / moveSeconds else 0f,
            elevationMax = points.maxOf { it.altitude }.toFloat(),
            elevationMin = points.minOf { it.altitude }.toFloat(),
            accumulateUphill = uphill,
            accumulateDownhill = downhill,
            paceAvg = paceAvg,
            paceMin = paceAvg,
            paceMax = paceAvg
        )
    }
}
