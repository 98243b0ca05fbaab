/*
 * Decides whether a coordinate lies in mainland China using polygons parsed from a GeoJSON feature
 * collection. parse sorts features by ADM0_A3 code into mainland polygons and an excluded set for
 * HKG, MAC and TWN, and builds a boundary only when both sets are non-empty. isInMainland rejects
 * a point covered by any excluded polygon before it checks the mainland ones. Each Polygon is an
 * exterior Ring minus its holes, and each Ring runs an even-odd ray-casting test behind a
 * bounding-box check.
 */
package com.brivelin.sixfootPro.biz.record2.region

import com.google.gson.JsonArray
import com.google.gson.JsonParser

/**
 * 中国大陆边界，和港澳台分离
 */
class MainlandChinaBoundary private constructor(
    private val mainlandPolygons: List<Polygon>,
    private val excludedPolygons: List<Polygon>
) {

    fun isInMainland(latitude: Double, longitude: Double): Boolean {
        // 不包含港澳台
        if (excludedPolygons.any { it.containsPoint(latitude, longitude) }) {
            return false
        }
        return mainlandPolygons.any { it.containsPoint(latitude, longitude) }
    }

    class Polygon(
        private val exterior: Ring,
        private val holes: List<Ring>
    ) {
        fun containsPoint(latitude: Double, longitude: Double): Boolean {
            // A point on a hole's edge counts as inside that hole, so it is excluded.
            if (!exterior.containsPoint(latitude, longitude)) return false
            return holes.none { it.containsPoint(latitude, longitude) }
        }
    }

    class Ring(private val points: List<Point>) {
        /**
         * minOf and maxOf throw on an empty list, but parseRing only builds rings of at least
         * three points.
         */
        private val minLongitude = points.minOf { it.longitude }
        private val maxLongitude = points.maxOf { it.longitude }
        private val minLatitude = points.minOf { it.latitude }
        private val maxLatitude = points.maxOf { it.latitude }

        fun containsPoint(latitude: Double, longitude: Double): Boolean {
            if (longitude > maxLongitude || longitude < minLongitude || latitude > maxLatitude || latitude < minLatitude) {
                return false
            }
            var inside = false
            // Starting from the last point closes the ring, so the first edge runs from the last
            // vertex back to the first.
            var previousPoint = points.last()
            points.forEach { point ->
                // 判断是否在边上
                if (isOnSegment(longitude, latitude, previousPoint, point)) return true
                // 点的纬度在边的上下范围内
                if ((point.latitude > latitude) != (previousPoint.latitude > latitude)) {
                    // 点在边的左侧
                    if (longitude < (previousPoint.longitude - point.longitude) * (latitude - point.latitude) / (previousPoint.latitude - point.latitude) + point.longitude) {
                        // The straddle test guarantees distinct latitudes, so the division is
                        // safe. Example with (lon, lat): edge (0, 0) to (10, 10) at latitude 5
                        // crosses longitude 5, so a query at longitude 3 toggles inside.
                        inside = !inside
                    }
                }
                previousPoint = point
            }
            return inside
        }

        private fun isOnSegment(
            longitude: Double,
            latitude: Double,
            start: Point,
            end: Point
        ): Boolean {
            // A near-zero cross product means the point is collinear with the edge, using an
            // absolute tolerance of 1e-10. The box check below then rejects points on the line
            // beyond either endpoint.
            val cross = (longitude - start.longitude) * (end.latitude - start.latitude) -
                        (latitude - start.latitude) * (end.longitude - start.longitude)

            if (kotlin.math.abs(cross) > 1e-10) return false

            val minLon = minOf(start.longitude, end.longitude)
            val maxLon = maxOf(start.longitude, end.longitude)
            val minLat = minOf(start.latitude, end.latitude)
            val maxLat = maxOf(start.latitude, end.latitude)

            return longitude <= maxLon && longitude >= minLon &&
                    latitude <= maxLat && latitude >= minLat
        }
    }

    data class Point(
        val longitude: Double,
        val latitude: Double
    )

    companion object {
        const val MAINLAND_COUNTRY_CODE = "CHN"
        private val EXCLUDED_COUNTRY_CODES = setOf("HKG", "MAC", "TWN")

        /**
         * 从 GeoJSON 解析边界；缺少大陆或港澳台数据时返回 null
         */
        fun parse(json: String): MainlandChinaBoundary? {
            // Malformed JSON or a non-object root yields null instead of throwing.
            val root = runCatching { JsonParser.parseString(json).asJsonObject }.getOrNull() ?: return null
            val features = root.getAsJsonArray("features") ?: return null
            val mainland = ArrayList<Polygon>()
            val excluded = ArrayList<Polygon>()
            for (feature in features) {
                val featureObject = feature.asJsonObject
                // Features lacking an ADM0_A3 property or a geometry are skipped. Features with
                // other country codes are parsed and then discarded.
                val code = featureObject.getAsJsonObject("properties")?.get("ADM0_A3")?.asString ?: continue
                val geometry = featureObject.getAsJsonObject("geometry") ?: continue
                val polygons = parseGeometry(geometry.get("type")?.asString, geometry.getAsJsonArray("coordinates"))
                if (code == MAINLAND_COUNTRY_CODE) {
                    mainland.addAll(polygons)
                    continue
                }
                if (EXCLUDED_COUNTRY_CODES.contains(code)) {
                    excluded.addAll(polygons)
                }
            }
            if (mainland.isNotEmpty() && excluded.isNotEmpty()) {
                return MainlandChinaBoundary(mainland, excluded)
            }
            return null
        }

        private fun parseGeometry(type: String?, coordinates: JsonArray?): List<Polygon> {
            if (coordinates == null) return emptyList()
            // Missing coordinates or other geometry types contribute no polygons.
            return when (type) {
                "MultiPolygon" -> coordinates.mapNotNull { parsePolygon(it.asJsonArray) }
                "Polygon" -> listOfNotNull(parsePolygon(coordinates))
                else -> emptyList()
            }
        }

        // 第一个环为外环，其余为内洞
        private fun parsePolygon(array: JsonArray): Polygon? {
            if (array.size() == 0) return null
            val exterior = parseRing(array.get(0).asJsonArray) ?: return null
            // Holes with fewer than three valid points are dropped, whereas an invalid exterior
            // discards the whole polygon.
            val holes = (1 until array.size()).mapNotNull { index -> parseRing(array.get(index).asJsonArray) }
            return Polygon(exterior, holes)
        }

        // 坐标顺序为 [经度, 纬度]
        private fun parseRing(array: JsonArray): Ring? {
            val points = array.mapNotNull { element ->
                val coordinate = element.asJsonArray
                // Entries with fewer than two values are skipped, and extra values such as
                // altitude are ignored.
                if (coordinate.size() >= 2) {
                    Point(coordinate.get(0).asDouble, coordinate.get(1).asDouble)
                } else {
                    null
                }
            }
            return if (points.size >= 3) Ring(points) else null
        }
    }
}
