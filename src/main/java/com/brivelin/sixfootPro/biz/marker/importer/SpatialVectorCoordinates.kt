/*
 * Converts GeoJSON coordinates from a supported source CRS into longitude/latitude pairs that are
 * checked against geographic ranges. parseGeoJson takes the CRS from the caller or from the
 * document's crs.properties.name and normalizes it with normalizeCrs. When a transform is needed,
 * it walks the tree with transformGeoJson, which passes each geometry's coordinates to
 * transformCoordinates and then each position to toWgs84. The walk builds new JSON objects and
 * drops the bbox and crs members on every node it visits. Any malformed node, unsupported CRS or
 * out-of-range result aborts the whole parse with an exception.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull

internal object SpatialVectorCoordinates {
    fun parseGeoJson(
        raw: String,
        declaredCrs: String? = null,
    ): Pair<JsonObject, String> {
        // A root that is not an object, such as a top-level array, fails here before any CRS
        // detection.
        val root = Json.parseToJsonElement(raw) as? JsonObject ?: error("GeoJSON 根节点无效")
        val embeddedName = (((root["crs"] as? JsonObject)
            ?.get("properties") as? JsonObject)
            ?.get("name") as? JsonPrimitive)
            ?.contentOrNull
        // A declared CRS wins over the embedded name, and when neither exists the result defaults
        // to EPSG:4326.
        val sourceCrs = normalizeCrs(declaredCrs ?: embeddedName)
        // Geographic documents without an explicit source CRS are returned unchanged
        return if (sourceCrs == "EPSG:3857" || declaredCrs != null) {
            // With a declared CRS even EPSG:4326 input is walked, so its positions are validated
            // and its crs and bbox members are stripped.
            transformGeoJson(sourceCrs, root, 0) to sourceCrs
        } else {
            root to sourceCrs
        }
    }

    /**
     * Matches by substring on the lowercased name and checks the cases in order, so
     * "urn:ogc:def:crs:EPSG::3857" gives EPSG:3857 and "urn:ogc:def:crs:OGC:1.3:CRS84" gives
     * EPSG:4326.
     */
    fun normalizeCrs(crs: String?): String {
        if (crs == null) return "EPSG:4326"
        val normalized = crs.lowercase()
        return when {
            normalized.contains("3857") || normalized.contains("900913") -> "EPSG:3857"
            normalized.contains("4326") || normalized.contains("crs84") -> "EPSG:4326"
            normalized.contains("4490") -> "EPSG:4490"
            else -> error("暂不支持该 GeoJSON 坐标系：$crs")
        }
    }

    private fun transformGeoJson(
        crs: String,
        element: JsonElement,
        depth: Int,
    ): JsonObject {
        // Each FeatureCollection, Feature or GeometryCollection level adds one, which bounds the
        // recursion on deeply nested collections.
        require(depth <= 32) { "GeoJSON 集合嵌套超过安全上限" }
        val source = element as? JsonObject ?: error("GeoJSON 要素无效")
        val output = source.toMutableMap()
        when ((source["type"] as? JsonPrimitive)?.contentOrNull) {
            "FeatureCollection" -> {
                val features = source["features"] as? JsonArray ?: error("GeoJSON 缺少 features")
                output["features"] = JsonArray(features.map { transformGeoJson(crs, it, depth + 1) })
            }
            "Feature" -> output["geometry"] = transformGeoJson(crs, requireNotNull(source["geometry"]), depth + 1)
            "GeometryCollection" -> {
                val geometries = source["geometries"] as? JsonArray ?: error("GeoJSON 缺少 geometries")
                output["geometries"] = JsonArray(geometries.map { transformGeoJson(crs, it, depth + 1) })
            }
            "Point" -> output["coordinates"] = transformCoordinates(crs, source["coordinates"], 0)
            "MultiPoint", "LineString" -> output["coordinates"] = transformCoordinates(crs, source["coordinates"], 1)
            "MultiLineString", "Polygon" -> output["coordinates"] = transformCoordinates(crs, source["coordinates"], 2)
            "MultiPolygon" -> output["coordinates"] = transformCoordinates(crs, source["coordinates"], 3)
            else -> error("JSON 内容不是有效的 GeoJSON")
        }
        // The old bbox and crs describe the source coordinates, not the converted ones.
        output.remove("bbox")
        output.remove("crs")
        return JsonObject(output)
    }

    // nestingDepth is the number of array levels above a single position
    private fun transformCoordinates(crs: String, element: JsonElement?, nestingDepth: Int): JsonElement {
        requireNotNull(element) { "GeoJSON 缺少坐标" }
        // A position needs at least two entries, and every entry, including any third ordinate,
        // must be a finite number; entries after the first two are copied unchanged.
        if (nestingDepth == 0) {
            val position = element as? JsonArray ?: error("GeoJSON 包含无效坐标")
            require(position.size >= 2 && position.all { (it as? JsonPrimitive)?.doubleOrNull?.isFinite() == true }) { "GeoJSON 包含无效坐标" }
            val wgs84 = toWgs84(
                (position[0] as JsonPrimitive).doubleOrNull!!,
                (position[1] as JsonPrimitive).doubleOrNull!!,
                crs,
            )
            return JsonArray(listOf(JsonPrimitive(wgs84.longitude), JsonPrimitive(wgs84.latitude)) + position.drop(2))
        }

        val segments = element as? JsonArray ?: error("GeoJSON 包含无效几何")
        // Empty arrays are rejected at every level above a position, so an empty LineString or an
        // empty Polygon ring fails.
        require(segments.isNotEmpty()) { "GeoJSON 包含空几何" }
        return JsonArray(segments.map { transformCoordinates(crs, it, nestingDepth - 1) })
    }

    /**
     * EPSG:4326 and EPSG:4490 values pass through as longitude x and latitude y; only EPSG:3857 is
     * inverse-projected.
     */
    fun toWgs84(x: Double, y: Double, crs: String): MarkerCoordinate {
        require(x.isFinite() && y.isFinite()) { "坐标包含非有限值" }
        val transformed = when (crs) {
            "EPSG:4326", "EPSG:4490" -> MarkerCoordinate(x, y)
            "EPSG:3857" -> {
                // The constant is the easting that maps to 180 degrees: x = 20037508.34 gives
                // longitude 180, and y = 0 gives 2·atan(1) − π/2 = 0 latitude.
                val longitude = x / WEB_MERCATOR_RADIUS * 180.0
                val latitude = (2.0 * atan(exp(y / WEB_MERCATOR_RADIUS * PI)) - PI / 2.0) * (180.0 / PI)
                MarkerCoordinate(longitude, latitude)
            }
            else -> error("不支持源坐标系：$crs")
        }
        // A Mercator x beyond ±20037508.34, or a geographic y such as 120 that cannot be a
        // latitude, falls outside these ranges and is rejected; otherwise the converted coordinate
        // is returned.
        return require(
            transformed.longitude in -180.0..180.0 &&
                transformed.latitude in -90.0..90.0,
        ) { "坐标超出有效范围，请检查源坐标系" }.let { transformed }
    }

    private const val WEB_MERCATOR_RADIUS = 20037508.34
}
