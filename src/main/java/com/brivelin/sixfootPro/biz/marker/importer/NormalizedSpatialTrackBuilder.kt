/*
 * Turns a validated SpatialImportAnalysis into a NormalizedSpatialTrack for one of the three track
 * routes. It checks the input, derives the timeline and 2bulu summary, then walks every vertex of
 * every line segment in order. During that walk it accumulates distance, ascent, descent, timed
 * duration and maximum speed in local variables shared across all segments. Those running totals
 * become the statistics, alongside a source elapsed time, the point-only markers and the
 * provider-declared distance.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object NormalizedSpatialTrackBuilder {
    

    fun buildTrack(
        analysis: SpatialImportAnalysis,
        route: SpatialImportRoute
    ): NormalizedSpatialTrack {
        analysis.validateAnalysis()
        require(route in setOf(
            SpatialImportRoute.TRACK_SELF,
            SpatialImportRoute.TRACK_OTHER,
            SpatialImportRoute.TRACK_PLANNED
        ))
        // Only lines are accepted: there must be at least one imported line and no area markers.
        require(analysis.importedLines.isNotEmpty() && analysis.countAreaMarkers() == 0) { "不是完整的线轨迹" }
        val timeline = SpatialImportTimeline.fromAnalysis(analysis, route)
        val twoBuluSummary = TwoBuluSummaryAdapter.summarize(analysis, route, timeline)
        // SpatialTrackMetadata has no source field to label; the 2bulu origin travels in the
        // summary's summarySource.
        val metadata = analysis.metadata
        val timestamped = timeline.preservesSourceData
        val altitudes = mutableListOf<Double>()
        var distance = 0.0
        var timedDistance = 0.0
        var rawDuration = 0.0
        var maximumSpeed = 0.0
        var ascent = 0.0
        var descent = 0.0
        // Indexes timeline.effectiveSegments in the flattened line-then-segment order. The
        // timeline must list segments in that same order and count.
        var globalSegmentIndex = 0
        val segments = analysis.importedLines.flatMap { line ->
            require(line.segmentTimestampsSeconds.size == line.segments.size) { "线段时间数量不一致" }
            line.segments.mapIndexed { lineSegmentIndex, rawSegment ->
                require(rawSegment.isNotEmpty() && (analysis.sourceFormat == SpatialImportFormat.GPX || rawSegment.size >= 2)) { "线段顶点不足" }
                val timestamps = timeline.effectiveSegments[globalSegmentIndex++]
                require(timestamps.size == rawSegment.size) { "顶点时间数量不一致" }
                // Reset for each segment, so no distance, climb or time is counted across the gap
                // between segments.
                var previous: NormalizedSpatialTrackPoint? = null
                val points = rawSegment.mapIndexed { vertexIndex, rawPoint ->
                    val longitude = rawPoint.longitude
                    val latitude = rawPoint.latitude
                    require(
                        longitude.isFinite() &&
                            longitude >= -180.0 &&
                            longitude <= 180.0 &&
                            latitude.isFinite() &&
                            latitude >= -90.0 &&
                            latitude <= 90.0
                    ) { "轨迹坐标非法" }
                    // A non-finite altitude becomes null. That vertex is then left out of the
                    // elevation range and out of ascent and descent.
                    val coordinate = rawPoint.copy(
                        altitude = rawPoint.altitude?.takeIf { altitude ->
                            altitude.isFinite()
                        }
                    )
                    val altitudeValue = coordinate.altitude
                    if (altitudeValue != null) altitudes.add(altitudeValue)
                    // Zero, negative or non-finite times become null. Such a vertex adds no timed
                    // step, either from the point before it or to the point after it.
                    val seconds = timestamps[vertexIndex]?.takeIf { it.isFinite() && it > 0.0 }
                    val sourceSpeed = line.segmentSpeedsMetersPerSecond
                        .getOrNull(lineSegmentIndex)
                        ?.getOrNull(vertexIndex)
                        ?.takeIf { it.isFinite() && it >= 0.0 }
                    // Preserved-source tracks take the source speed as-is, or 0.0 if it is
                    // missing.
                    var speed = if (timestamped && sourceSpeed != null) sourceSpeed else 0.0
                    val previousPoint = previous
                    if (previousPoint != null) {
                        val step = haversineDistanceMeters(previousPoint.position, coordinate)
                        distance += step
                        val previousAltitude =
                            previousPoint.position.altitude
                        val currentAltitude = coordinate.altitude
                        if (previousAltitude != null && currentAltitude != null) {
                            val difference = currentAltitude - previousAltitude
                            // A drop adds its magnitude to descent. For example, 120 m then 95 m
                            // gives difference -25 and descent += 25.
                            if (difference > 0.0) ascent += difference else descent -= difference
                        }
                        val previousSeconds = previousPoint.timestampSeconds
                        if (
                            !timestamped &&
                            previousSeconds != null &&
                            seconds != null &&
                            seconds > previousSeconds
                        ) {
                            // The speed is derived from the step and the time gap. A 50 m step
                            // over 10 s gives 5 m/s. Planned routes keep this point speed but add
                            // nothing to duration, timed distance or maximum speed.
                            speed = step / (seconds - previousSeconds)
                            if (route != SpatialImportRoute.TRACK_PLANNED) {
                                rawDuration += seconds - previousSeconds
                                timedDistance += step
                                maximumSpeed = maxOf(
                                    maximumSpeed,
                                    speed
                                )
                            }
                        }
                    }
                    // For non-planned, non-preserved tracks whose timeline is not
                    // "source+estimated", a valid source speed overrides the derived speed,
                    // including on the first vertex. It also feeds the maximum.
                    if (!timestamped && timeline.sourceType != "source+estimated" && route != SpatialImportRoute.TRACK_PLANNED) {
                        speed = sourceSpeed ?: speed
                        maximumSpeed = maxOf(
                            maximumSpeed,
                            speed
                        )
                    }
                    NormalizedSpatialTrackPoint(
                        coordinate = coordinate,
                        timestampSeconds = seconds,
                        distanceFromStartMeters = if (timestamped) {
                            0.0
                        } else {
                            distance
                        },
                        speedMetersPerSecond = speed,
                        sourceSpeedMetersPerSecond = sourceSpeed
                    ).also { previous = it }
                }
                NormalizedSpatialTrackSegment(line.name, points)
            }
        }
        // Guards the later toLong conversions of rawDuration.
        require(rawDuration.isFinite() && rawDuration < Long.MAX_VALUE.toDouble()) { "轨迹时长超出范围" }
        // Only TRACK_OTHER with a pure "source" timeline replays the original segments through
        // SourceTrackElapsedTime. A non-null result replaces the duration statistic; a null falls
        // back below.
        val sourceElapsed =
            if (route == SpatialImportRoute.TRACK_OTHER && timeline.sourceType == "source") {
                SourceTrackElapsedTime().apply {
                    timeline.originalSegments
                        .forEach { segment ->
                            segment.forEach(
                                ::addSample
                            )
                        }
                }.elapsedTime()?.toLong()
            } else {
                null
            }
        // Non-point markers are dropped before numbering. For GPX, the index counts only the kept
        // points, so an unnamed third point gets suffix 3. GPX markers also lose their media
        // references.
        val markers = analysis.importedMarkers
            .filter { it.geometry is MarkerGeometry.Point }
            .mapIndexed { index, footprint ->
                if (analysis.sourceFormat == SpatialImportFormat.GPX) {
                    footprint.copy(
                        name = if (footprint.nameWasMissing || footprint.name.isBlank()) {
                            "兴趣点 ${index + 1}"
                        } else {
                            footprint.name
                        },
                        mediaReference = null,
                        localMediaPath = null
                    )
                } else {
                    footprint
                }
            }
        val summary = twoBuluSummary.exportSummary()
        val providerDeclaredDistance =
            NativePathDistance.getNativeDistance(
                analysis
            )
        val track = NormalizedSpatialTrack(
            segments = segments,
            footprints = markers,
            statistics = NormalizedSpatialTrackStatistics(
                distanceMeters = distance,
                durationSeconds = sourceElapsed ?: if (timestamped) {
                    0L
                } else {
                    rawDuration.toLong()
                },
                timedDistanceMeters = if (timestamped) {
                    0.0
                } else {
                    timedDistance
                },
                maximumSpeedMetersPerSecond = if (timestamped) {
                    0.0
                } else {
                    maximumSpeed
                },
                minimumElevationMeters = altitudes.minOrNull() ?: 0.0,
                maximumElevationMeters = altitudes.maxOrNull() ?: 0.0,
                ascentMeters = ascent,
                descentMeters = descent,
                sourceDurationSeconds = sourceElapsed,
                moveDurationSeconds = if (timestamped) 0L else rawDuration.toLong()
            ),
            timeline = timeline,
            metadata = metadata,
            summary = summary,
            declaredPathDistanceMeters =
                providerDeclaredDistance
        )
        return track
    }

    /**
     * Great-circle distance on a sphere, ignoring altitude. Two points one degree of latitude
     * apart give 6,371,000 × π/180 ≈ 111,195 m.
     */
    internal fun haversineDistanceMeters(
        first: MarkerCoordinate,
        second: MarkerCoordinate
    ): Double {
        val latitudeDifference = Math.toRadians(second.latitude - first.latitude)
        val longitudeDifference = Math.toRadians(second.longitude - first.longitude)
        // The clamp keeps rounding error from pushing the value outside 0..1, which would make a
        // square root below return NaN.
        val chord = (
            sin(latitudeDifference / 2.0) * sin(latitudeDifference / 2.0) +
                cos(Math.toRadians(first.latitude)) *
                cos(Math.toRadians(second.latitude)) *
                sin(longitudeDifference / 2.0) *
                sin(longitudeDifference / 2.0)
            ).coerceIn(0.0, 1.0)
        val angle = 2.0 * kotlin.math.atan2(
            sqrt(chord),
            sqrt(1.0 - chord)
        )
        // Earth radius in meters
        return 6_371_000.0 * angle
    }
}
