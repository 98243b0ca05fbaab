/*
 * Parses a GeoJSON-style feature collection from JSON into a GeobufResult, then expands every
 * feature into one RMGpsPointTable row per coordinate. loadTrackPoints runs parseGeobufResult and
 * then toTrackPoints. Each per-point property array is read at the coordinate's index, and an
 * entry missing at that index falls back to a default. The object holds no state, so calls are
 * independent.
 */
package com.brivelin.sixfootPro.gpx.geobuf

import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfootPro.models.RMGpsPointTable

internal object SegmentedTrackCacheHelper {

    /**
     * 从 GeobufResult 恢复 RMGpsPointTable 列表
     */
    fun toTrackPoints(result: GeobufResult, trackId: Long): List<RMGpsPointTable> {
        val points = mutableListOf<RMGpsPointTable>()

        // Rows come out grouped by feature in document order, then by coordinate within each
        // feature.
        for (feature in result.featureList) {
            for (i in feature.coordinates.indices) {
                val point = RMGpsPointTable()
                point.setTrackId(trackId)

                val coord = feature.coordinates[i]
                point.setLatitude(coord.lat)
                point.setLongitude(coord.lng)
                // Property arrays may be shorter than the coordinate list. For example, with 3
                // elevations and 5 coordinates, points 3 and 4 get an altitude of 0.0.
                point.setAltitude(feature.elevations.getOrElse(i) { 0.0 })
                point.setSpeed(feature.speeds.getOrElse(i) { 0.0 }.toFloat())
                point.setTime(DateTimeUtils.getUTC(feature.timestamps.getOrElse(i) { 0L }))
                // Per-point segment code, falling back to the feature's line type
                val lineType = feature.lineTypes.getOrElse(i) { feature.lineType }
                point.setFlag(TrackSegmentConstants.toSegmentCode(lineType))
                // The stored distance is scaled by 1000 before narrowing to float, so 1.25 becomes
                // 1250.0f.
                point.setDistance((feature.distances.getOrElse(i) { 0.0 } * 1000).toFloat())

                points.add(point)
            }
        }

        return points
    }

    fun loadTrackPoints(json: String?, trackId: Long): List<RMGpsPointTable> {
        // Null, blank or unparseable JSON gives an empty list instead of null.
        val result = parseGeobufResult(json) ?: return emptyList()
        return toTrackPoints(result, trackId)
    }

    private fun toDoubleList(value: Any?): List<Double> {
        val list = value as? List<*> ?: return emptyList()
        // Non-numeric entries are dropped rather than replaced, so the result can be shorter than
        // the input list.
        return list.mapNotNull { (it as? Number)?.toDouble() }
    }

    private fun toStringList(value: Any?): List<String> {
        val list = value as? List<*> ?: return emptyList()
        // Non-string and blank entries become empty strings so positions stay aligned with the
        // coordinates.
        return list.map { (it as? String)?.trim() ?: "" }
    }

    fun parseGeobufResult(json: String?): GeobufResult? {
        if (json.isNullOrBlank()) return null
        return try {
            // Gson reads an untyped Map with numbers as Double, which is why every numeric read
            // below goes through Number.
            val root = GsonSingleton.getGson().fromJson(json, Map::class.java) as? Map<*, *>
                ?: return null
            // A missing "features" key yields a result with an empty feature list, not null.
            val features = root["features"] as? List<*> ?: emptyList<Any>()

            val parsed = features.mapNotNull { raw ->
                val feature = raw as? Map<*, *> ?: return@mapNotNull null
                val geometry = feature["geometry"] as? Map<*, *> ?: return@mapNotNull null
                val coords = geometry["coordinates"] as? List<*> ?: return@mapNotNull null
                // Coordinates are read as [lng, lat]. Extra elements such as altitude are ignored,
                // and entries without two numbers are dropped.
                val coordinates = coords.mapNotNull { c ->
                    val pair = c as? List<*> ?: return@mapNotNull null
                    val lng = pair.getOrNull(0) as? Number ?: return@mapNotNull null
                    val lat = pair.getOrNull(1) as? Number ?: return@mapNotNull null
                    LatLngPoint(lng.toDouble(), lat.toDouble())
                }
                // A feature left with no usable coordinates is discarded entirely.
                if (coordinates.isEmpty()) return@mapNotNull null

                val properties = feature["properties"] as? Map<*, *> ?: emptyMap<Any, Any>()
                val lineTypes = toStringList(properties["line_type"])
                // "line_type" may be a single string or a per-point array. With "climb", lineTypes
                // is empty and lineType is "climb". With ["", "flat"], lineType is "flat".
                // Otherwise lineType falls back to "segmentType", then to "normal".
                val lineType = properties["line_type"] as? String
                    ?: lineTypes.firstOrNull { it.isNotEmpty() }
                    ?: properties["segmentType"] as? String
                    ?: "normal"
                val timestamps = toLongList(properties["timestamp"])
                val speeds = toDoubleList(properties["speed"])
                val distances = toDoubleList(properties["distance"])
                val elevations = toDoubleList(properties["elevation"])
                // A fractional accuracy is truncated toward zero by toInt.
                val accuracy = (properties["accuracy"] as? Number)?.toInt() ?: 0

                // Blank per-point line types are filled with the feature's lineType, so every
                // entry is non-empty.
                GeobufFeature(
                    lineType = lineType,
                    coordinates = coordinates,
                    timestamps = timestamps,
                    speeds = speeds,
                    distances = distances,
                    elevations = elevations,
                    accuracy = accuracy,
                    lineTypes = lineTypes.map { it.ifEmpty { lineType } }
                )
            }

            // The summary is only checked to be a Map; its keys are not checked to be strings.
            GeobufResult(featureList = parsed, summary = @Suppress("UNCHECKED_CAST") (root["summary"] as? Map<String, Any?>))
        } catch (_: Exception) {
            // Any exception during parsing is reported as null, the same as blank input.
            null
        }
    }

    private fun toLongList(value: Any?): List<Long> {
        val list = value as? List<*> ?: return emptyList()
        // Fractional values are truncated by toLong.
        return list.mapNotNull { (it as? Number)?.toLong() }
    }
}
