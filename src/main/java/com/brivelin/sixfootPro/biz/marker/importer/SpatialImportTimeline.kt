/*
 * Builds a per-vertex timeline in seconds for imported tracks. fromAnalysis flattens every
 * imported line's segments into one list, nulls out unusable timestamps and speeds, and then keeps
 * the source times, spreads the track's begin and end metadata over all points, or fills the gaps
 * by distance at walking speed. createTimeline packages the original and effective lists with
 * counts and the estimation parameters. cumulativeDistances and estimatedStepSeconds supply the
 * distance-based step, and validateTimestamps checks finite, strictly rising millisecond values
 * before either inferred timeline is returned.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.brivelin.sixfootPro.gpx.geobuf.StraightLineDetector
import com.google.gson.annotations.SerializedName
import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import kotlin.math.roundToLong

/**
 * Each inner list is one flattened segment, and a null entry is a vertex without a time; the
 * optional fields stay at their defaults unless createTimeline sets them for the chosen
 * sourceType.
 */
data class SpatialImportTimeline(
    @SerializedName("original")
    val originalSegments: List<List<Double?>>,
    @SerializedName("effective")
    val effectiveSegments: List<List<Double?>>,
    @SerializedName("source")
    val sourceType: String,
    @SerializedName("realCount")
    val realCount: Int,
    @SerializedName("estimatedCount")
    val estimatedCount: Int,
    @SerializedName("estimatedSpeedMetersPerSecond")
    val estimatedSpeedMetersPerSecond: Double? = null,
    @SerializedName("minimumTimestampStepSeconds")
    val minimumTimestampStepSeconds: Double? = null,
    @SerializedName("segmentGapSeconds")
    val segmentGapSeconds: Double? = null,
    @SerializedName("effectiveActiveDurationSeconds")
    val effectiveActiveDurationSeconds: Double? = null,
    @SerializedName("estimatedTimestampIndices")
    val estimatedTimestampIndices: List<Int>? = null,
    @SerializedName("originalSpeeds")
    val originalSpeeds: List<List<Double?>>? = null,
    @SerializedName("preservesSourceData")
    val preservesSourceData: Boolean = false,
) {
    companion object {
        /**
         * Speed used to turn the distance between vertices into seconds, so a 14-unit step becomes
         * 10 s.
         */
        const val walkingSpeedMetersPerSecond = 1.4
        /**
         * Floor for every estimated step and the minimum spacing of interpolated points, equal to
         * the 1 ms resolution that validateTimestamps compares at.
         */
        const val minimumStepSeconds = 0.001
        /**
         * Time placed between a timed segment's end and a neighbouring segment that has no
         * timestamps at all.
         */
        const val defaultSegmentGapSeconds = 1.0

        /**
         * The order of the early returns decides sourceType: preserved or plain source times
         * first, then synthesis from metadata when no vertex is timed, and interpolation
         * otherwise.
         */
        fun fromAnalysis(
            analysis: SpatialImportAnalysis,
            route: SpatialImportRoute
        ): SpatialImportTimeline {
            // Flattened in the same order as originalSegments, so index i in geometries, distances
            // and effective always refers to the same segment.
            val geometries = analysis.importedLines.flatMap { line ->
                line.segments
            }
            // Throws when a line's timestamp counts do not match its segments or vertices; NaN,
            // infinite, zero or negative times become null and count as missing.
            val originalSegments = analysis.importedLines.flatMap { line ->
                if (line.segmentTimestampsSeconds.size != line.segments.size) {
                    throw IllegalArgumentException("线段时间数量不一致")
                }
                line.segmentTimestampsSeconds.mapIndexed { index, timestamps ->
                    if (timestamps.size != line.segments[index].size) {
                        throw IllegalArgumentException("顶点时间数量不一致")
                    }
                    timestamps.map { value ->
                        value?.takeIf { it.isFinite() && it > 0.0 }
                    }
                }
            }
            // Same shape checks as the timestamps, but zero speeds are kept and only negative or
            // non-finite ones become null.
            val originalSpeeds = analysis.importedLines.flatMap { line ->
                if (line.segmentSpeedsMetersPerSecond.size != line.segments.size) {
                    throw IllegalArgumentException("线段速度数量不一致")
                }
                line.segmentSpeedsMetersPerSecond.mapIndexed { index, speeds ->
                    if (speeds.size != line.segments[index].size) {
                        throw IllegalArgumentException("顶点速度数量不一致")
                    }
                    speeds.map { value ->
                        value?.takeIf { it.isFinite() && it >= 0.0 }
                    }
                }
            }
            val realCount = originalSegments.sumOf { segment ->
                segment.count { it != null }
            }
            val totalCount = originalSegments.sumOf { segment ->
                segment.size
            }
            val hasMissingTimestamps = originalSegments.any { segment ->
                segment.any { it == null }
            }
            val hasMissingSpeeds = originalSpeeds.any { segment ->
                segment.any { it == null }
            }
            // Source data is preserved only for TRACK_OTHER and TRACK_PLANNED when a timestamp or
            // speed is missing or the KML flag is set; the original lists are then returned
            // unchanged with the speeds attached.
            val preservesSourceData =
                route in setOf(
                    SpatialImportRoute.TRACK_OTHER,
                    SpatialImportRoute.TRACK_PLANNED
                ) && (
                    hasMissingTimestamps ||
                        hasMissingSpeeds ||
                        analysis.metadata.preserveKmlSourceTimes
                    )

            if (preservesSourceData) {
                return createTimeline(originalSegments, realCount, originalSpeeds, true, originalSegments, "source")
            }

            // Routes other than TRACK_OTHER keep source times even with nulls, so effective equals
            // original and estimatedCount is 0.
            if (route != SpatialImportRoute.TRACK_OTHER) {
                return createTimeline(originalSegments, realCount, originalSpeeds, false, originalSegments, "source")
            }

            // Only these four formats are eligible for estimated times.
            if (analysis.sourceFormat !in setOf(
                    SpatialImportFormat.GPX,
                    SpatialImportFormat.KML,
                    SpatialImportFormat.KMZ,
                    SpatialImportFormat.TCX
                )
            ) {
                return createTimeline(originalSegments, realCount, originalSpeeds, false, originalSegments, "source")
            }

            val metadata = analysis.metadata
            if (
                analysis.sourceFormat in setOf(SpatialImportFormat.KML, SpatialImportFormat.KMZ) &&
                metadata.preserveKmlSourceTimes
            ) {
                return createTimeline(originalSegments, realCount, originalSpeeds, false, originalSegments, "source")
            }
            // Every vertex already has a time, so nothing needs estimating.
            if (realCount == totalCount) {
                return createTimeline(originalSegments, realCount, originalSpeeds, false, originalSegments, "source")
            }
            // With no timed vertex, synthesis is possible only for KML or KMZ with a begin time
            // and a strictly later end.
            if (realCount == 0) {
                val start = metadata.beginTime()
                // Without an end time the end is begin plus the "duration" value; a missing
                // duration gives 0, which makes end equal start and is rejected below.
                val end = metadata.endTime() ?: start?.plus(metadata.findDouble("duration") ?: 0.0)
                if (analysis.sourceFormat !in setOf(SpatialImportFormat.KML, SpatialImportFormat.KMZ) ||
                    metadata.beginTime() == null ||
                    start == null ||
                    end == null ||
                    end <= start
                ) {
                    return createTimeline(originalSegments, realCount, originalSpeeds, false, originalSegments, "source")
                }
                // Spread the track's start/end time evenly over all points of all segments
                var index = 0
                // index keeps counting across segments, so with start 100, end 200 and 5 points in
                // total the times are 100, 125, 150, 175 and 200 whatever the segment split.
                val synthetic = geometries.map { line ->
                    line.map { start + (end - start) * index++ / (totalCount - 1) }
                }
                validateTimestamps(synthetic)
                return createTimeline(originalSegments, realCount, originalSpeeds, false, synthetic, "masterInferred")
            }

            val effective = originalSegments.map { it.toMutableList() }
            val distances = geometries.map { cumulativeDistances(it) }
            // Interpolate missing timestamps between known ones by distance and extend the ends at walking speed
            effective.forEachIndexed { segmentIndex, timestamps ->
                val distance = distances[segmentIndex]
                // A segment with no known time is skipped here and filled later by the
                // segment-chaining pass.
                val knownIndices = timestamps.indices.filter { timestamps[it] != null }
                if (knownIndices.isEmpty()) {
                    return@forEachIndexed
                }
                knownIndices.zipWithNext().forEach { (startIndex, endIndex) ->
                    val start = requireNotNull(timestamps[startIndex])
                    val end = requireNotNull(timestamps[endIndex])
                    // Each pair of known times must rise by at least one minimumStepSeconds per
                    // step between them, e.g. indices 2 and 5 need 0.003 s, with 1e-7 tolerance
                    // for rounding.
                    if (end <= start || end - start + 1e-7 < (endIndex - startIndex) * minimumStepSeconds) {
                        throw IllegalArgumentException("导入轨迹时间顺序无效")
                    }
                    val startDistance = distance[startIndex]
                    val span = distance[endIndex] - startDistance
                    for (index in startIndex + 1 until endIndex) {
                        // The fraction follows distance along the segment, and falls back to index
                        // spacing when all points between the two known ones coincide.
                        val fraction = if (span > 0.0) {
                            (distance[index] - startDistance) / span
                        } else {
                            (index - startIndex).toDouble() / (endIndex - startIndex)
                        }
                        // For start 10, end 20 and cumulative distances 0, 30 and 100, the middle
                        // point gets 10 + 10 × 0.3 = 13.
                        val value = start + (end - start) * fraction
                        // lower keeps the point after the one just filled, and upper leaves one
                        // minimum step for each point still before end; the clamp keeps the run
                        // strictly increasing.
                        val lower = requireNotNull(timestamps[index - 1]) + minimumStepSeconds
                        val upper = end - (endIndex - index) * minimumStepSeconds
                        if (lower > upper + 1e-7) {
                            throw IllegalArgumentException("无法为导入轨迹生成连续时间")
                        }
                        timestamps[index] = value.coerceIn(lower, maxOf(lower, upper))
                    }
                }
                // Points before the first known time are extended backwards at walking speed.
                for (index in knownIndices.first() - 1 downTo 0) {
                    timestamps[index] = requireNotNull(timestamps[index + 1]) -
                        estimatedStepSeconds(distance, index + 1)
                }
                // Points after the last known time are extended forwards the same way.
                for (index in knownIndices.last() + 1 until timestamps.size) {
                    timestamps[index] = requireNotNull(timestamps[index - 1]) +
                        estimatedStepSeconds(distance, index)
                }
            }
            // Segments without any timestamp are chained to their neighbours with a fixed gap
            var segmentIndex = 0
            // After the pass above any segment with one known time is fully filled, so a null
            // first element marks a segment with no timestamps at all.
            while (segmentIndex < effective.size) {
                if (effective[segmentIndex].firstOrNull() != null) {
                    segmentIndex++
                    continue
                }
                val gapStart = segmentIndex
                var gapEnd = segmentIndex
                while (gapEnd < effective.size && effective[gapEnd].firstOrNull() == null) {
                    gapEnd++
                }
                // A run of timeless segments after a timed one is chained forward: each segment
                // starts 1 s after the previous segment's last time and then steps at walking
                // speed.
                if (gapStart > 0) {
                    var previous = requireNotNull(effective[gapStart - 1].last())
                    while (segmentIndex < gapEnd) {
                        effective[segmentIndex][0] = previous + defaultSegmentGapSeconds
                        for (index in 1 until effective[segmentIndex].size) {
                            effective[segmentIndex][index] =
                                requireNotNull(effective[segmentIndex][index - 1]) +
                                estimatedStepSeconds(distances[segmentIndex], index)
                        }
                        previous = requireNotNull(effective[segmentIndex].last())
                        segmentIndex++
                    }
                } else {
                    // A leading run with no timed segment after it cannot be anchored, so it
                    // throws.
                    if (gapEnd >= effective.size) {
                        throw IllegalArgumentException("无法为导入轨迹生成连续时间")
                    }
                    // A leading run is built backwards: each segment ends 1 s before the next
                    // segment's first time.
                    var next = requireNotNull(effective[gapEnd].first())
                    for (index in gapEnd - 1 downTo gapStart) {
                        effective[index][effective[index].lastIndex] = next - defaultSegmentGapSeconds
                        for (pointIndex in effective[index].lastIndex - 1 downTo 0) {
                            effective[index][pointIndex] = requireNotNull(effective[index][pointIndex + 1]) -
                                estimatedStepSeconds(distances[index], pointIndex + 1)
                        }
                        next = requireNotNull(effective[index].first())
                    }
                }
                // Resume after the run; its segments are all filled now.
                segmentIndex = gapEnd
            }
            // Every entry is now non-null, so the whole timeline gets the final ordering and range
            // check.
            validateTimestamps(effective.map { segment -> segment.map { requireNotNull(it) } })
            return createTimeline(originalSegments, realCount, originalSpeeds, false, effective, "source+estimated")
        }

        /**
         * estimatedCount is the non-null count in effective minus realCount, so "source" timelines
         * report 0 and "masterInferred" reports every vertex.
         */
        fun createTimeline(
            original: List<List<Double?>>,
            realCount: Int,
            originalSpeeds: List<List<Double?>>,
            preservesSourceData: Boolean,
            effective: List<List<Double?>>,
            sourceType: String
        ): SpatialImportTimeline {
            val effectiveRealCount = effective.sumOf { segment -> segment.count { it != null } }
            val estimatedCount = effectiveRealCount - realCount
            // Only interpolated timelines report the speed, step, gap and estimated indices.
            val hasEstimatedGeometry = sourceType == "source+estimated"
            // Sums only positive steps inside segments, so the time between segments is never
            // counted; it is reported for every sourceType except "source".
            var effectiveDuration = 0.0
            effective.forEach { segment ->
                segment.zipWithNext().forEach { (start, end) ->
                    if (start != null && end != null && end > start) {
                        effectiveDuration += end - start
                    }
                }
            }
            // originalSpeeds is kept only when source data is preserved.
            return SpatialImportTimeline(
                originalSegments = original,
                effectiveSegments = effective,
                sourceType = sourceType,
                realCount = realCount,
                estimatedCount = estimatedCount,
                estimatedSpeedMetersPerSecond = if (hasEstimatedGeometry) walkingSpeedMetersPerSecond else null,
                minimumTimestampStepSeconds = if (hasEstimatedGeometry) minimumStepSeconds else null,
                segmentGapSeconds = if (hasEstimatedGeometry) defaultSegmentGapSeconds else null,
                effectiveActiveDurationSeconds = if (sourceType != "source") effectiveDuration else null,
                estimatedTimestampIndices = if (hasEstimatedGeometry) {
                    // Indices refer to the flattened original list, so segments [[5, null],
                    // [null]] give [1, 2].
                    original.flatten().withIndex()
                        .filter { it.value == null }
                        .map { it.index }
                } else {
                    null
                },
                originalSpeeds = if (preservesSourceData) originalSpeeds else null,
                preservesSourceData = preservesSourceData
            )
        }

        /**
         * Returns a running haversine sum per vertex starting at 0, which estimatedStepSeconds
         * divides by a meters-per-second speed; an empty segment throws.
         */
        fun cumulativeDistances(geometry: List<MarkerCoordinate>): List<Double> {
            if (geometry.isEmpty()) {
                throw IllegalArgumentException("线段顶点不足")
            }
            var distance = 0.0
            return geometry.mapIndexed { index, point ->
                if (index > 0) {
                    distance += StraightLineDetector.haversineDistance(
                        geometry[index - 1].latitude, geometry[index - 1].longitude,
                        point.latitude, point.longitude
                    )
                }
                distance
            }
        }

        /**
         * Time from vertex index-1 to index at walking speed: 7 units gives 5 s, and 0 gives 0.001
         * s.
         */
        fun estimatedStepSeconds(distances: List<Double>, index: Int): Double {
            val distance = distances[index] - distances[index - 1]
            return maxOf(distance / walkingSpeedMetersPerSecond, minimumStepSeconds)
        }

        fun validateTimestamps(segments: List<List<Double>>) {
            segments.forEach { segment ->
                if (segment.any { !it.isFinite() || it <= 0.0 || it * 1_000 >= Long.MAX_VALUE.toDouble() }) {
                    throw IllegalArgumentException("无法为导入轨迹生成连续时间")
                }
                segment.zipWithNext().forEach { (previous, next) ->
                    if ((next * 1_000).roundToLong() <= (previous * 1_000).roundToLong()) {
                        throw IllegalArgumentException("导入轨迹时间顺序无效")
                    }
                }
            }
        }
    }
}
