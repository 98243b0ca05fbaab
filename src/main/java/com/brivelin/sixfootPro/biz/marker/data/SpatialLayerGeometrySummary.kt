/*
 * Parses GeoJSON bytes into a feature count, the distinct geometry types in first-seen order and a
 * west/south/east/north bounding box. A FeatureCollection is expanded into its features, while any
 * other root is treated as a single item. Each Feature is unwrapped to its geometry and visited
 * recursively: GeometryCollections descend into member geometries, and coordinate arrays descend
 * until a position is found. Malformed structure throws from the Gson accessors or from require.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.google.gson.JsonElement
import com.google.gson.JsonParser

data class SpatialLayerGeometrySummary(
    val featureCount: Int,
    val geometryTypes: List<String>,
    val bounds: SpatialLayerBounds,
) {
    companion object {
        private const val MAX_GEOMETRY_DEPTH = 64

        fun parse(bytes: ByteArray): SpatialLayerGeometrySummary {
            val root = JsonParser().parse(bytes.toString(Charsets.UTF_8)).asJsonObject
            val features = if (root["type"].asString == "FeatureCollection") {
                root.getAsJsonArray("features").toList()
            } else {
                listOf(root)
            }
            // Keeps first-seen order and drops repeated types.
            val types = linkedSetOf<String>()
            // Starting at the infinities lets the first position set all four edges.
            var west = Double.POSITIVE_INFINITY
            var south = Double.POSITIVE_INFINITY
            var east = Double.NEGATIVE_INFINITY
            var north = Double.NEGATIVE_INFINITY
            fun visit(element: JsonElement, depth: Int) {
                require(depth <= MAX_GEOMETRY_DEPTH) { "图层几何嵌套过深" }
                // A null geometry adds no bounds, but its feature still counts toward
                // featureCount.
                if (element.isJsonNull) return
                val geometry = element.asJsonObject
                val type = geometry["type"].asString
                if (type == "GeometryCollection") {
                    geometry.getAsJsonArray("geometries").forEach { visit(it, depth + 1) }
                    return
                }
                require(
                    type in setOf(
                        "Point",
                        "MultiPoint",
                        "LineString",
                        "MultiLineString",
                        "Polygon",
                        "MultiPolygon",
                    )
                )
                types += type
                fun coordinate(value: JsonElement, valueDepth: Int) {
                    require(valueDepth <= MAX_GEOMETRY_DEPTH) { "图层坐标嵌套过深" }
                    val array = value.asJsonArray
                    // An array whose first two entries are primitives is a position; extra entries
                    // such as altitude are ignored. Any other array is descended into, bounded by
                    // the same depth limit.
                    if (array.size() >= 2 && array[0].isJsonPrimitive && array[1].isJsonPrimitive) {
                        val x = array[0].asDouble
                        val y = array[1].asDouble
                        require(
                            !x.isNaN() && !x.isInfinite() && !y.isNaN() && !y.isInfinite() &&
                                x in -180.0..180.0 && y in -90.0..90.0
                        )
                        west = minOf(west, x)
                        east = maxOf(east, x)
                        south = minOf(south, y)
                        north = maxOf(north, y)
                    } else {
                        array.forEach { coordinate(it, valueDepth + 1) }
                    }
                }
                coordinate(geometry["coordinates"], 0)
            }
            features.forEach { feature ->
                val item = feature.asJsonObject
                visit(if (item["type"].asString == "Feature") item["geometry"] else item, 0)
            }
            // Stays infinite when every geometry is null or has no positions; east and north are
            // only finite together with west and south, so only those two are checked.
            require(west.isFinite() && south.isFinite()) { "图层没有有效空间范围" }
            return SpatialLayerGeometrySummary(
                featureCount = features.size,
                geometryTypes = types.toList(),
                bounds = SpatialLayerBounds(west, south, east, north),
            )
        }
    }
}
