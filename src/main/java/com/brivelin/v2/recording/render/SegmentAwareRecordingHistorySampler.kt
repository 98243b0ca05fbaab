/*
 * Thins a point list toward a target size for display while keeping structurally important points.
 * It first marks as mandatory the two endpoints, the latitude and longitude extremes, every
 * non-NORMAL point and both sides of each segment-type change. It then spreads the remaining
 * budget evenly over the unmarked points. Callers supply the coordinate and type accessors, so any
 * point type works, and the result reports how many points were mandatory and whether any were
 * dropped.
 */
package com.brivelin.v2.recording.render

import com.brivelin.v2.recording.model.SegmentType

/**
 * 断点附近与方向极值始终保留；其余点按均匀比例截取。
 */
class SegmentAwareRecordingHistorySampler {
    /**
     * Returns points in their source order; the output can exceed targetPointCount when mandatory
     * points alone outnumber it, because the optional budget then drops to zero.
     */
    fun <T> sample(
        points: List<T>,
        targetPointCount: Int,
        latitude: (T) -> Double,
        longitude: (T) -> Double,
        segmentType: (T) -> SegmentType,
    ): RecordingHistoryDisplaySample<T> {
        require(targetPointCount >= 2)
        // Lists at or under the target are copied unchanged and reported as entirely mandatory.
        if (points.size <= targetPointCount) {
            return RecordingHistoryDisplaySample(
                points = points.toList(),
                sourcePointCount = points.size,
                mandatoryPointCount = points.size,
                sampled = false,
            )
        }

        // One flag per source index; the final filter reads this array, so the output keeps the
        // source order.
        val mandatory = BooleanArray(points.size)
        mandatory[0] = true
        mandatory[points.lastIndex] = true
        markGeographicExtrema(points, mandatory, latitude, longitude)

        points.forEachIndexed { index, point ->
            val currentType = segmentType(point)
            if (currentType != SegmentType.NORMAL) mandatory[index] = true
            if (index > 0) {
                val previousIndex = index - 1
                // At a type change both the last point of the old segment and the first of the new
                // one are kept, e.g. types A, A, B mark indices 1 and 2.
                if (currentType != segmentType(points[previousIndex])) {
                    mandatory[previousIndex] = true
                    mandatory[index] = true
                }
            }
        }

        val mandatoryCount = mandatory.count { it }
        val optionalIndices = points.indices.filterTo(mutableListOf()) { !mandatory[it] }
        // Budget is whatever the target leaves after mandatory points, clamped to
        // 0..optionalIndices.size.
        val optionalBudget = (targetPointCount - mandatoryCount)
            .coerceAtLeast(0)
            .coerceAtMost(optionalIndices.size)
        // When every optional point fits, nothing would be dropped, so the full list is returned;
        // this also covers the case of no optional points.
        if (optionalBudget == optionalIndices.size) {
            return RecordingHistoryDisplaySample(
                points = points.toList(),
                sourcePointCount = points.size,
                mandatoryPointCount = mandatoryCount,
                sampled = false,
            )
        }
        if (optionalBudget > 0) {
            // Slot k picks optionalIndices[k * size / budget]: with 10 optional points and a
            // budget of 3, positions 0, 3 and 6 are chosen. The Long product keeps the
            // multiplication from overflowing Int.
            repeat(optionalBudget) { slot ->
                val pickedIndex = optionalIndices[
                    ((slot.toLong() * optionalIndices.size) / optionalBudget).toInt(),
                ]
                mandatory[pickedIndex] = true
            }
        }

        val sampledPoints = points.filterIndexed { index, _ -> mandatory[index] }
        return RecordingHistoryDisplaySample(
            points = sampledPoints,
            sourcePointCount = points.size,
            mandatoryPointCount = mandatoryCount,
            sampled = sampledPoints.size < points.size,
        )
    }

    /**
     * Single pass over the coordinates; strict comparisons mean ties keep the earliest index, and
     * up to four points get marked, fewer when the extremes coincide.
     */
    private fun <T> markGeographicExtrema(
        points: List<T>,
        mandatory: BooleanArray,
        latitude: (T) -> Double,
        longitude: (T) -> Double,
    ) {
        var minLatitudeIndex = 0
        var maxLatitudeIndex = 0
        var minLongitudeIndex = 0
        var maxLongitudeIndex = 0

        for (index in 1 until points.size) {
            if (latitude(points[index]) < latitude(points[minLatitudeIndex])) {
                minLatitudeIndex = index
            }
            if (latitude(points[index]) > latitude(points[maxLatitudeIndex])) {
                maxLatitudeIndex = index
            }
            if (longitude(points[index]) < longitude(points[minLongitudeIndex])) {
                minLongitudeIndex = index
            }
            if (longitude(points[index]) > longitude(points[maxLongitudeIndex])) {
                maxLongitudeIndex = index
            }
        }

        mandatory[minLatitudeIndex] = true
        mandatory[maxLatitudeIndex] = true
        mandatory[minLongitudeIndex] = true
        mandatory[maxLongitudeIndex] = true
    }

    private companion object {
        const val MIN_TARGET_POINT_COUNT = 2
    }
}
