/*
 * Converts an imported track to and from a versioned GeoJSON FeatureCollection string and back
 * into flat point rows. encodeTrack writes one LineString feature per segment, with parallel
 * per-vertex arrays for timestamps, speed, distance and elevation, plus source speed and source
 * elevation arrays when the track's timeline marks source data as preserved. parseTrackPoints
 * reads that form back into RMGpsPointTable rows for one track id. The two sides share units:
 * distance is stored in kilometres and scaled back to metres, and timestamps are stored in
 * milliseconds. Input that is blank, unparseable, not an object or lacks the version key yields
 * null, while malformed versioned content throws, mostly through require.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.brivelin.sixfootPro.gpx.ImportedTrackSummaryCache
import com.brivelin.sixfootPro.models.RMGpsPointTable
import kotlin.math.roundToLong

internal object SpatialTrackOrderCodec {
    /**
     * The presence of this key marks a string as this format; encodeTrack always writes 1, and
     * parsing accepts only 1.
     */
    const val SPATIAL_IMPORT_ORDER_VERSION_KEY = "spatialImportOrderVersion"

    /**
     * Returns the points of all segments flattened in feature order. Segments after the first get
     * an extra transition row, so two segments of 3 and 4 vertices give 3 + 1 + 4 = 8 rows.
     */
    fun parseTrackPoints(lineUtf8: String?, trackId: Long): List<RMGpsPointTable>? {
        if (lineUtf8.isNullOrBlank()) return null
        val rootElement = try {
            JsonParser.parseString(lineUtf8)
        } catch (e: JsonParseException) {
            return null
        }
        if (!rootElement.isJsonObject) return null
        val root = rootElement.asJsonObject
        // A missing key means the string is not this format and gives null, while a present key
        // with any value other than 1 fails the next require.
        if (!root.has(SPATIAL_IMPORT_ORDER_VERSION_KEY)) return null
        require(root.get(SPATIAL_IMPORT_ORDER_VERSION_KEY).asInt == 1)
        require(root.get("type").asString == "FeatureCollection")
        // Preservation counts only when the value is a JSON primitive that reads as true; absent
        // or non-primitive values leave it false.
        val preservesSourceData = root.get("spatialImportPreservesSource")?.takeIf { it.isJsonPrimitive }?.asBoolean == true
        val features = root.getAsJsonArray("features")
        require(features.size() > 0) { "导入轨迹缓存为空" }

        val points = ArrayList<RMGpsPointTable>()
        features.forEachIndexed { segmentIndex, featureElement ->
            val feature = featureElement.asJsonObject
            val geometry = feature.getAsJsonObject("geometry")
            require(geometry.get("type").asString == "LineString")
            val coordinates = geometry.getAsJsonArray("coordinates")
            val properties = feature.getAsJsonObject("properties")
            // Each feature must carry its own array position, so reordered or missing segments are
            // rejected rather than silently renumbered.
            require(properties.get("segmentIndex").asInt == segmentIndex)
            val timestamps = properties.getAsJsonArray("timestampMillis")
            val speeds = properties.getAsJsonArray("speed")
            val sourceSpeeds = properties.getAsJsonArray("sourceSpeed")
            val distances = properties.getAsJsonArray("distance")
            val elevations = properties.getAsJsonArray("elevation")
            val sourceElevations = properties.getAsJsonArray("sourceElevation")
            // Every required array must match the vertex count. The source arrays are checked only
            // when preservation is on, and sourceSpeed is only length-checked, never read into a
            // point.
            require(coordinates.size() >= 1 &&
                listOf(timestamps, speeds, distances, elevations).all { it.size() == coordinates.size() }
            ) { "导入轨迹缓存顶点数量不一致" }
            require(
                !preservesSourceData ||
                    (sourceSpeeds?.size() == coordinates.size() && sourceElevations?.size() == coordinates.size())
            ) { "源数据缓存顶点数量不一致" }

            val segmentPoints = coordinates.mapIndexed { pointIndex, coordinateElement ->
                val coordinate = coordinateElement.asJsonArray
                val longitude = coordinate.get(0).asDouble
                val latitude = coordinate.get(1).asDouble
                // With preservation, a non-null source elevation wins; otherwise the plain
                // elevation array is used. A vertex with sourceElevation null and elevation 0.0
                // gets altitude 0.0 and rawElevationValid false.
                val altitude = if (preservesSourceData) {
                    sourceElevations.get(pointIndex).takeUnless { it.isJsonNull }?.asDouble
                } else {
                    null
                } ?: elevations.get(pointIndex).asDouble
                val speedMetersPerSecond = speeds.get(pointIndex).asDouble
                // Stored distance is in kilometres, so 1.25 becomes 1250.0 metres.
                val distanceMeters = distances.get(pointIndex).asDouble * 1000.0
                // A null timestamp, written by encodeTrack for preserved points without time,
                // becomes 0.
                val timestampMillis = timestamps.get(pointIndex).takeUnless { it.isJsonNull }?.asLong ?: 0L
                require(longitude in -180.0..180.0)
                require(latitude in -90.0..90.0)
                require(altitude.isFinite())
                require(speedMetersPerSecond.isFinite() && speedMetersPerSecond >= 0.0)
                require(distanceMeters.isFinite() && distanceMeters >= 0.0)
                require(timestampMillis >= 0L)
                RMGpsPointTable().also { point ->
                    point.trackId = trackId
                    point.longitude = longitude
                    point.latitude = latitude
                    point.altitude = altitude
                    // This stays null when preservation is off, and true or false only when the
                    // source elevation array was present.
                    point.rawElevationValid = if (preservesSourceData) {
                        sourceElevations.get(pointIndex).takeUnless { it.isJsonNull } != null
                    } else {
                        null
                    }
                    // Narrowing to Float throws if the value overflows to infinity.
                    point.speed = importedNumberToRealmFloat(speedMetersPerSecond)
                    point.distance = importedNumberToRealmFloat(distanceMeters)
                    point.time = timestampMillis
                    point.name = properties.get("name").asString
                    // Regular vertices get flag 0.0, which distinguishes them from the 2.0
                    // transition rows.
                    point.flag = 0.0
                }
            }

            // Every segment after the first is preceded by a copy of its first point with flag 2.0.
            points += if (segmentIndex == 0) {
                segmentPoints
            } else {
                // Only position, altitude, time and distance are copied, so speed, name and
                // rawElevationValid stay at the new row's defaults.
                listOf(
                    RMGpsPointTable().also { transitionPoint ->
                        segmentPoints.first().also { firstPoint ->
                            transitionPoint.trackId = trackId
                            transitionPoint.longitude = firstPoint.longitude
                            transitionPoint.latitude = firstPoint.latitude
                            transitionPoint.altitude = firstPoint.altitude
                            transitionPoint.time = firstPoint.time
                            transitionPoint.distance = firstPoint.distance
                            transitionPoint.flag = 2.0
                        }
                    }
                ) + segmentPoints
            }
        }
        return points
    }

    /**
     * Vertex order, segment order and segment indices follow track.segmentList exactly, which
     * parseTrackPoints relies on when it checks segmentIndex.
     */
    fun encodeTrack(track: NormalizedSpatialTrack): String {
        val features = JsonArray()
        val preservesSourceData = track.timelineInfo?.preservesSourceData == true
        track.segmentList.forEachIndexed { segmentIndex, segment ->
            val segmentCoordinates = JsonArray()
            val segmentTimestamps = JsonArray()
            val segmentTimestampsMillis = JsonArray()
            val segmentSpeeds = JsonArray()
            val segmentSourceSpeeds = JsonArray()
            val segmentSourceElevations = JsonArray()
            val segmentDistances = JsonArray()
            val segmentElevations = JsonArray()
            segment.points.forEach { point ->
                segmentCoordinates.add(JsonArray().apply {
                    add(point.position.longitude)
                    add(point.position.latitude)
                    // With preservation, a missing altitude leaves the coordinate as [lon, lat].
                    // Without it, a null altitude is written as 0.0, so the source absence is
                    // lost.
                    if (!preservesSourceData || point.position.altitude != null) {
                        add(point.position.altitude ?: 0.0)
                    }
                })
                val timestampMillis = timestampSecondsToMilliseconds(point.timestampSeconds)
                // Only preserved tracks keep missing times as JSON null. Otherwise a null time
                // passes through timestampSecondsToMilliseconds and is stored as 0.
                if (preservesSourceData && point.timestampSeconds == null) {
                    segmentTimestamps.add(JsonNull.INSTANCE)
                    segmentTimestampsMillis.add(JsonNull.INSTANCE)
                } else {
                    // The seconds array uses integer division, so 1500 ms is stored as 1.
                    segmentTimestamps.add(timestampMillis / 1000L)
                    segmentTimestampsMillis.add(timestampMillis)
                }
                segmentSpeeds.add(point.speedMetersPerSecond)
                if (preservesSourceData) {
                    point.sourceSpeedMetersPerSecond?.let { segmentSourceSpeeds.add(it) }
                        ?: segmentSourceSpeeds.add(JsonNull.INSTANCE)
                    point.position.altitude?.let { segmentSourceElevations.add(it) }
                        ?: segmentSourceElevations.add(JsonNull.INSTANCE)
                }
                // Metres are stored as kilometres, for example 2500.0 becomes 2.5.
                segmentDistances.add(point.startDistanceMeters / 1000.0)
                // The plain elevation array always holds a number, with 0.0 standing in for a
                // missing altitude, so parsing can always read it.
                segmentElevations.add(point.position.altitude ?: 0.0)
            }
            features.add(
                JsonObject().apply {
                    addProperty("type", "Feature")
                    add(
                        "geometry",
                        JsonObject().apply {
                            addProperty("type", "LineString")
                            add("coordinates", segmentCoordinates)
                        }
                    )
                    add(
                        "properties",
                        JsonObject().apply {
                            addProperty("name", segment.name)
                            addProperty("segmentIndex", segmentIndex)
                            addProperty("line_type", "normal")
                            add("timestamp", segmentTimestamps)
                            add("timestampMillis", segmentTimestampsMillis)
                            add("speed", segmentSpeeds)
                            if (preservesSourceData) {
                                add("sourceSpeed", segmentSourceSpeeds)
                                add("sourceElevation", segmentSourceElevations)
                            }
                            add("distance", segmentDistances)
                            add("elevation", segmentElevations)
                        }
                    )
                }
            )
        }
        val root = JsonObject().apply {
            addProperty("type", "FeatureCollection")
            addProperty(SPATIAL_IMPORT_ORDER_VERSION_KEY, 1)
            if (preservesSourceData) {
                // The summary flags are written under both camelCase and snake_case keys. Only the
                // camelCase spatialImportPreservesSource is read by parseTrackPoints.
                val sourceSummary = SourcePreservedTrackSummary.summarizeTrack(track)
                val hasDuration = sourceSummary.durationSeconds != null
                addProperty("spatialImportPreservesSource", true)
                add("spatialImportSourceSummary", sourceSummary.toJsonObject())
                addProperty("spatial_import_preserves_source", true)
                addProperty("spatial_import_source_summary_version", 1)
                addProperty("spatial_import_source_has_valid_duration", hasDuration)
            }
            add("features", features)
            add(
                "spatialImportMetadata",
                Gson().toJsonTree(track.metadataCopy)
            )
            track.timelineInfo?.let {
                add("spatialImportTimeline", Gson().toJsonTree(it))
            }
            // The accepted summary is written into this same root object, next to the features.
            track.summaryInfo?.let { ImportedTrackSummaryCache.writeAcceptedSummary(this, it) }
        }
        return root.toString()
    }

    /**
     * A null time gives 0. Zero, negative, non-finite and overflowing values throw. Otherwise the
     * result is rounded, so 12.5 seconds gives 12500.
     */
    fun timestampSecondsToMilliseconds(seconds: Double?): Long {
        if (seconds == null) return 0L
        require(seconds.isFinite() && seconds > 0.0 && seconds * 1000.0 < Long.MAX_VALUE.toDouble()) {
            "导入时间超出范围"
        }
        return (seconds * 1000.0).roundToLong()
    }

    /**
     * Any double beyond Float range becomes infinity after toFloat and is rejected, so no infinite
     * value reaches a stored Float field.
     */
    fun importedNumberToRealmFloat(value: Double): Float = value.toFloat().also {
        require(it.isFinite()) { "导入数值超出存储范围" }
    }
}
