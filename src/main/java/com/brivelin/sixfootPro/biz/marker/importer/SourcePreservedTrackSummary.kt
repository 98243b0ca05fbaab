/*
 * Builds a compact summary of an imported track: point and segment counts, great-circle distance,
 * elevation range, total ascent and descent, and elapsed time. An Accumulator is fed points one
 * segment at a time and produces the immutable summary. summarizeTrack feeds it from a
 * NormalizedSpatialTrack and adds the values the source declares about itself.
 * parseSourcePreserved does the reverse for display JSON flagged as preserving its source: it
 * reads back the versioned object that toJsonObject writes, or rebuilds the summary from stored
 * track points.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

internal data class SourcePreservedTrackSummary(
    val pointCount: Int,
    val segmentCount: Int,
    val distanceMeters: Double,
    val elevationMinimum: Double?,
    val elevationMaximum: Double?,
    val ascentMeters: Double,
    val descentMeters: Double,
    val hasValidElevationChange: Boolean,
    val durationSeconds: Double?,
    val declaredValues: Map<String, Double> = emptyMap(),
) {
    /**
     * Computed fields go in first and declaredValues last, so a declared key such as "distance"
     * replaces the measured value. Uphill and downhill appear only when at least one elevation
     * delta was measured, and null elevation or duration keys are left out.
     */
    fun toMetricsMap(): Map<String, Double> = buildMap {
        put("distance", distanceMeters)
        elevationMinimum?.let { put("elevation_min", it) }
        elevationMaximum?.let { put("elevation_max", it) }
        if (hasValidElevationChange) {
            put("accum_uphill", ascentMeters)
            put("accum_downhill", descentMeters)
        }
        durationSeconds?.let { put("duration", it) }
        putAll(declaredValues)
    }

    /**
     * fromSummaryJson reads these same top-level keys back. A declared "duration" can appear here
     * while hasValidDuration is false, because that flag reflects only the computed
     * durationSeconds.
     */
    fun toJsonObject(): JsonObject =
        JsonObject().apply {
            addProperty("version", SCHEMA_VERSION)
            addProperty("pointCount", pointCount)
            addProperty("segmentCount", segmentCount)
            toMetricsMap().forEach { (key, value) -> addProperty(key, value) }
            addProperty("hasValidElevationChange", hasValidElevationChange)
            addProperty("hasValidDuration", durationSeconds != null)
        }

    companion object {
        /**
         * fromSummaryJson requires an exact match, and a mismatch makes parseSourcePreserved
         * return null.
         */
        const val SCHEMA_VERSION: Int = 1
        const val PRESERVES_SOURCE_KEY: String = "spatialImportPreservesSource"
        const val SUMMARY_KEY: String = "spatialImportSourceSummary"

        /**
         * Single-use mutable state. Points must arrive in track order, because distance and
         * elevation deltas are taken against the previous point of the current segment.
         */
        class Accumulator {
            var pointCount: Int = 0
            var segmentCount: Int = 0
            var distanceMeters: Double = 0.0
            var minElevation: Double? = null
            var maxElevation: Double? = null
            var ascentMeters: Double = 0.0
            var descentMeters: Double = 0.0
            var hasElevationChange: Boolean = false
            /**
             * Both are cleared by startSegment, so no distance or climb is counted across a gap
             * between segments.
             */
            private var previousPoint: Pair<Double, Double>? = null
            private var previousElevation: Double? = null
            private val elapsedTime = SourceTrackElapsedTime()

            fun addPoint(longitude: Double, latitude: Double, elevation: Double?, timeSeconds: Double?) {
                // If no segment was started, the points are counted as one implicit segment.
                if (segmentCount == 0) startSegment()
                previousPoint?.let { (lastLongitude, lastLatitude) ->
                    distanceMeters += haversineDistance(lastLongitude, lastLatitude, longitude, latitude)
                }
                previousPoint = longitude to latitude

                // A missing or non-finite elevation is dropped and also clears previousElevation,
                // so no delta is taken across the gap. For example, elevations 100, null, 130 give
                // no ascent.
                val per = elevation?.takeIf(Double::isFinite)
                per?.let { current ->
                    minElevation = minOf(minElevation ?: current, current)
                    maxElevation = maxOf(maxElevation ?: current, current)
                    previousElevation?.let { last ->
                        val delta = current - last
                        // A negative delta is subtracted, which adds its size. For example, 120
                        // then 105 gives a delta of -15, and descent grows by 15. A delta of zero
                        // still sets hasElevationChange.
                        if (delta >= 0.0) ascentMeters += delta else descentMeters -= delta
                        hasElevationChange = true
                    }
                }
                previousElevation = per
                elapsedTime.addSample(timeSeconds)
                pointCount += 1
            }

            /**
             * summarizeTrack calls this for every segment, empty ones included, so segmentCount
             * counts segments, not non-empty segments.
             */
            fun startSegment() {
                segmentCount += 1
                previousPoint = null
                previousElevation = null
            }

            fun toSummary(): SourcePreservedTrackSummary =
                SourcePreservedTrackSummary(
                    pointCount = pointCount,
                    segmentCount = segmentCount,
                    distanceMeters = distanceMeters,
                    elevationMinimum = minElevation,
                    elevationMaximum = maxElevation,
                    ascentMeters = ascentMeters,
                    descentMeters = descentMeters,
                    hasValidElevationChange = hasElevationChange,
                    durationSeconds = elapsedTime.elapsedTime(),
                )
        }

        // Great-circle distance in meters (haversine, Earth diameter 12 742 km).
        private fun haversineDistance(
            fromLongitude: Double,
            fromLatitude: Double,
            toLongitude: Double,
            toLatitude: Double,
        ): Double {
            val deltaLatitude = Math.toRadians(toLatitude - fromLatitude)
            val deltaLongitude = Math.toRadians(toLongitude - fromLongitude)
            val halfLatitude = deltaLatitude / 2
            val latitudeTerm = sin(halfLatitude) * sin(halfLatitude)
            val cosineProduct = cos(Math.toRadians(fromLatitude)) * cos(Math.toRadians(toLatitude))
            val halfLongitude = deltaLongitude / 2
            // The clamp stops rounding from pushing the value outside [0, 1], which would make one
            // of the square roots NaN.
            val haversine = (latitudeTerm + cosineProduct * sin(halfLongitude) * sin(halfLongitude)).coerceIn(0.0, 1.0)
            // Multiplying by the diameter equals the radius times the full central angle 2·atan2.
            // For example, one degree of latitude gives atan2 ≈ 0.0087266, and 0.0087266 ×
            // 1.2742E7 ≈ 111 194 m.
            return atan2(sqrt(haversine), sqrt(1.0 - haversine)) * 1.2742E7
        }

        /**
         * Positions and timestamps pass through unchanged; addPoint drops non-finite altitudes.
         */
        fun summarizeTrack(normalized: NormalizedSpatialTrack): SourcePreservedTrackSummary {
            val accumulator = Accumulator()
            normalized.segments.forEach { segment ->
                accumulator.startSegment()
                segment.points.forEach { point ->
                    accumulator.addPoint(
                        longitude = point.position.longitude,
                        latitude = point.position.latitude,
                        elevation = point.position.altitude,
                        timeSeconds = point.timestampSeconds,
                    )
                }
            }

            val summary = accumulator.toSummary()

            // Without summaryInfo, the computed summary is returned with empty declaredValues.
            val declared = normalized.summaryInfo ?: return summary
            val declaredValues = summary.declaredValues.toMutableMap()
            // A field is copied only when its name is in presentFields, so the value of an absent
            // field is never copied. Each call below uses the same name for key and explicitKey.
            fun putIfSupported(key: String, value: Double, explicitKey: String) {
                if (explicitKey in declared.presentFields) declaredValues[key] = value
            }
            putIfSupported("distance", declared.distance.toDouble(), "distance")
            putIfSupported("duration", declared.duration.toDouble(), "duration")
            putIfSupported("move_duration", declared.moveDuration.toDouble(), "move_duration")
            putIfSupported("avgc", declared.avgSpeedKmh.toDouble(), "avgc")
            putIfSupported("move_avgc", declared.moveAverageSpeedKmh.toDouble(), "move_avgc")
            putIfSupported("speed_max", declared.maxSpeedKmh.toDouble(), "speed_max")
            putIfSupported("pace", declared.paceMinutesPerKilometer.toDouble(), "pace")
            putIfSupported("elevation_min", declared.elevationMin.toDouble(), "elevation_min")
            putIfSupported("elevation_max", declared.elevationMax.toDouble(), "elevation_max")
            putIfSupported("accum_uphill", declared.accumUphill.toDouble(), "accum_uphill")
            putIfSupported("accum_downhill", declared.accumDownhill.toDouble(), "accum_downhill")
            return summary.copy(declaredValues = declaredValues)
        }

        /**
         * Returns null for null or blank text or when neither preserve flag is true. Any exception
         * also gives null: malformed JSON, a non-object root, a wrong schema version, or a stored
         * summary that is missing distance or has too few points.
         */
        fun parseSourcePreserved(displayJson: String?, fileId: Long): SourcePreservedTrackSummary? =
            runCatching {
                val text = displayJson?.takeIf { it.isNotBlank() } ?: return null
                val root = JsonParser.parseString(text).asJsonObject
                // Either key spelling counts, and a missing or non-primitive value counts as
                // false.
                val preservesSource =
                    root.get(PRESERVES_SOURCE_KEY)?.takeIf { it.isJsonPrimitive }?.asBoolean == true ||
                        root.get("spatial_import_preserves_source")?.takeIf { it.isJsonPrimitive }?.asBoolean == true
                if (!preservesSource) return null
                val summary = root.getAsJsonObject(SUMMARY_KEY)?.let(::fromSummaryJson)
                // A stored summary that already has a duration is returned as is. Otherwise the
                // track points are parsed, either to fill in the duration or to rebuild the whole
                // summary.
                if (summary?.durationSeconds != null) {
                    summary
                } else {
                // A parse failure becomes an empty list. With fewer than two points, the stored
                // summary, which may be null, is returned unchanged.
                val trackPoints = runCatching { SpatialTrackOrderCodec.parseTrackPoints(text, fileId).orEmpty() }
                    .getOrDefault(emptyList())
                if (trackPoints.size < 2) {
                    summary
                } else if (summary != null) {
                    val time = SourceTrackElapsedTime()
                    // Only the duration is recomputed here. Break markers are skipped, and point
                    // times are milliseconds, with non-positive values treated as missing. For
                    // example, 90 500 becomes 90.5 s.
                    trackPoints.filter { it.flag != 2.0 }
                        .forEach { point -> time.addSample(point.time.takeIf { it > 0L }?.let { it / 1000.0 }) }
                    summary.copy(durationSeconds = time.elapsedTime())
                } else {
                    // There is no stored summary, so every field is rebuilt from the points.
                    val accumulator = Accumulator()
                    // Starting true makes the first real point open a segment. Consecutive or
                    // leading breaks open no empty segment, because startSegment runs only when a
                    // real point follows.
                    var startsSegment = true
                    trackPoints.forEach { point ->
                        // Flag 2.0 marks a break between segments.
                        if (point.flag == 2.0) {
                            startsSegment = true
                            return@forEach
                        }
                        if (startsSegment) accumulator.startSegment()
                        accumulator.addPoint(
                            longitude = point.longitude,
                            latitude = point.latitude,
                            elevation = point.altitude.takeIf { point.rawElevationValid != false },
                            timeSeconds = point.time.takeIf { it > 0 }?.let { it / 1000.0 },
                        )
                        startsSegment = false
                    }
                    accumulator.toSummary()
                }
                }
            }.getOrNull()

        /**
         * Each require or requireNotNull failure throws. parseSourcePreserved catches it, so the
         * whole result becomes null and is not recomputed. A missing version also fails, because
         * null never equals SCHEMA_VERSION.
         */
        private fun fromSummaryJson(root: JsonObject): SourcePreservedTrackSummary {
            require(root.get("version")?.asInt == SCHEMA_VERSION)
            val pointCount = root.get("pointCount")?.asInt ?: 0
            val segmentCount = root.get("segmentCount")?.asInt ?: 0
            require(pointCount >= 2 && segmentCount > 0)
            val hasElevationChange = root.get("hasValidElevationChange")?.asBoolean == true
            // Only these declared keys come back as declaredValues. Distance, elevation and
            // duration go into their own fields. Uphill and downhill do too when the elevation
            // flag is set, and otherwise come back as declaredValues.
            val elevationChangeKeys =
                if (hasElevationChange) emptyList() else listOf("accum_uphill", "accum_downhill")
            val declaredValues = (listOf("move_duration", "avgc", "move_avgc", "speed_max", "pace") + elevationChangeKeys)
                .mapNotNull { key -> root.readFiniteDouble(key)?.let { key to it } }
                .toMap()
            return SourcePreservedTrackSummary(
                pointCount = pointCount,
                segmentCount = segmentCount,
                distanceMeters = requireNotNull(root.readFiniteDouble("distance")),
                elevationMinimum = root.readFiniteDouble("elevation_min"),
                elevationMaximum = root.readFiniteDouble("elevation_max"),
                ascentMeters = root.readFiniteDouble("accum_uphill") ?: 0.0,
                descentMeters = root.readFiniteDouble("accum_downhill") ?: 0.0,
                hasValidElevationChange = hasElevationChange,
                durationSeconds = root.readFiniteDouble("duration"),
                declaredValues = declaredValues,
            )
        }

        /**
         * Missing keys, JSON null, NaN and infinities give null. A value that cannot be read as a
         * number throws instead.
         */
        private fun JsonObject.readFiniteDouble(key: String): Double? =
            get(key)?.takeUnless { it.isJsonNull }?.asDouble?.takeIf(Double::isFinite)
    }
}
