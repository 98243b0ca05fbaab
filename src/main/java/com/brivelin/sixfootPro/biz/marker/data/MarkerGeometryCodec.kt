/*
 * Converts marker geometries to and from GeoJSON text, and derives label points and validation
 * results for them. parseGeometry reads Point, Polygon and MultiPolygon into the Point or Area
 * model through parseRings and parseCoordinate. encodeGeometry writes them back.
 * representativePoint and poleOfInaccessibility both start from the shoelace centroid of the first
 * polygon's outer ring; poleOfInaccessibility then tests candidates with the ray-casting
 * isInsideRing. validateGeometry returns the first error it finds, or null.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.MarkerValidationError

import kotlin.math.abs

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * GeoJSON and spatial helpers for marker geometries.
 * Geometry serialization must use the spec order: [longitude, latitude, optional altitude].
 */
internal object MarkerGeometryCodec {
    private val json = Json { ignoreUnknownKeys = true }

    fun parseGeometry(value: String): MarkerGeometry {
        // Only type and coordinates are read from the object, and a missing key throws. A Polygon
        // becomes an Area holding one polygon, whose ring list has the outer ring first and the
        // holes after it.
        val root = json.parseToJsonElement(value).jsonObject
        return when (root.getValue("type").jsonPrimitive.content) {
            "Point" -> MarkerGeometry.Point(parseCoordinate(root.getValue("coordinates")))
            "Polygon" -> MarkerGeometry.Area(listOf(parseRings(root.getValue("coordinates"))))
            "MultiPolygon" -> MarkerGeometry.Area(root.getValue("coordinates").jsonArray.map(::parseRings))
            else -> error("Unsupported marker geometry")
        }
    }

    /**
     * An Area with exactly one polygon is written as Polygon, and any other count, zero included,
     * as MultiPolygon, so parsing the result restores the same polygon list.
     */
    fun encodeGeometry(geometry: MarkerGeometry): String = when (geometry) {
        is MarkerGeometry.Point -> buildJsonObject {
            put("type", "Point")
            put("coordinates", coordinateToJson(geometry.coordinate))
        }
        is MarkerGeometry.Area -> buildJsonObject {
            if (geometry.polygons.size == 1) {
                put("type", "Polygon")
                put("coordinates", ringsToJson(geometry.polygons.first()))
            } else {
                put("type", "MultiPolygon")
                put("coordinates", JsonArray(geometry.polygons.map(::ringsToJson)))
            }
        }
    }.toString()

    /**
     * For an Area, only the first polygon's outer ring is used and its holes are ignored, so the
     * point can fall outside a concave shape or inside a hole. An area with no polygons throws
     * here.
     */
    fun representativePoint(geometry: MarkerGeometry): MarkerCoordinate =
        when (geometry) {
            is MarkerGeometry.Point -> geometry.coordinate
            is MarkerGeometry.Area -> centroid(geometry.polygons.first().first())
        }

    /**
     * Returns the centroid when it lies inside the outer ring and outside all holes; otherwise
     * searches a grid over the bounding box for the inside point farthest from the ring's vertices.
     */
    fun poleOfInaccessibility(area: MarkerGeometry.Area): MarkerCoordinate {
        // With no polygons, the ring is empty: the centroid averages no vertices (NaN),
        // isInsideRing returns false, and minOf below throws.
        val ring = area.polygons.firstOrNull()?.firstOrNull().orEmpty()
        val centroid = centroid(ring)
        // Holes come only from the first polygon; the other polygons of a multi-polygon area are
        // not considered.
        val holes = area.polygons.firstOrNull().orEmpty().drop(1)
        if (isInsideRing(centroid, ring) && holes.none { isInsideRing(centroid, it) }) return centroid

        var best: MarkerCoordinate? = null
        var bestDistance = Double.NEGATIVE_INFINITY
        val minLongitude = ring.minOf { it.longitude }
        val maxLongitude = ring.maxOf { it.longitude }
        val minLatitude = ring.minOf { it.latitude }
        val maxLatitude = ring.maxOf { it.latitude }
        // x and y run from 1 to 23, giving 529 candidates that skip the box edges. For example,
        // longitudes 10..34 give candidate longitudes 11, 12, ... 33.
        val divisions = 24

        for (x in 1 until divisions) {
            for (y in 1 until divisions) {
                val candidate = MarkerCoordinate(
                    longitude = minLongitude + (maxLongitude - minLongitude) * x / divisions,
                    latitude = minLatitude + (maxLatitude - minLatitude) * y / divisions,
                )
                if (!isInsideRing(candidate, ring) || holes.any { isInsideRing(candidate, it) }) continue
                // The squared distance is taken to vertices only, not to edges, in raw degrees;
                // squaring keeps the order, so no square root is needed.
                val distance = ring.minOf { point ->
                    val dx = point.longitude - candidate.longitude
                    val dy = point.latitude - candidate.latitude
                    dx * dx + dy * dy
                }
                // A strict comparison keeps the first candidate among ties, scanning by x and then
                // by y.
                if (distance > bestDistance) {
                    best = candidate
                    bestDistance = distance
                }
            }
        }
        // If no grid point is inside, for example with a very thin ring, the first vertex is
        // returned.
        return best ?: ring.first()
    }

    /**
     * Even-odd ray casting: each edge crossed by a rightward horizontal ray flips the result. The
     * half-open latitude test counts a vertex on the ray once and never divides for a horizontal
     * edge. Points exactly on an edge may come out either way.
     */
    fun isInsideRing(point: MarkerCoordinate, ring: List<MarkerCoordinate>): Boolean {
        var inside = false
        // Starting from the last index pairs the first vertex with the last, so the ring is closed
        // even when its closing point is not repeated.
        var previousIndex = ring.lastIndex
        for (index in ring.indices) {
            val current = ring[index]
            val previous = ring[previousIndex]
            val crosses = (current.latitude > point.latitude) != (previous.latitude > point.latitude) &&
                point.longitude < (previous.longitude - current.longitude) *
                (point.latitude - current.latitude) /
                (previous.latitude - current.latitude) + current.longitude
            if (crosses) inside = !inside
            previousIndex = index
        }
        return inside
    }

    fun validateGeometry(geometry: MarkerGeometry): MarkerValidationError? =
        when (geometry) {
            is MarkerGeometry.Point -> validateCoordinate(geometry.coordinate)
            is MarkerGeometry.Area -> validateArea(geometry)
        }

    /**
     * The bounds are inclusive, and NaN or infinity fails isFinite. Altitude is optional and only
     * has to be finite, with no range.
     */
    fun validateCoordinate(value: MarkerCoordinate): MarkerValidationError? {
        val valid = value.longitude.isFinite() && value.latitude.isFinite() &&
            (value.altitude?.isFinite() ?: true) &&
            value.longitude in -180.0..180.0 && value.latitude in -90.0..90.0
        return if (valid) null else MarkerValidationError.INVALID_COORDINATE
    }

    private fun validateArea(area: MarkerGeometry.Area): MarkerValidationError? {
        if (area.polygons.isEmpty() || area.polygons.any { it.isEmpty() }) return MarkerValidationError.EMPTY_AREA
        for (ring in area.polygons.flatten()) {
            // All rings are checked, holes included, in order, and the first failure is returned.
            // Four positions is the smallest closed ring: three corners plus the repeated first
            // one.
            if (ring.size < 4) return MarkerValidationError.EMPTY_AREA
            if (ring.first() != ring.last()) return MarkerValidationError.OPEN_RING
            ring.firstNotNullOfOrNull(::validateCoordinate)?.let { return it }
        }
        return null
    }

    /**
     * Applies the shoelace formula to consecutive pairs only, so it expects the last point to
     * repeat the first. Example: the square (0,0),(2,0),(2,2),(0,2),(0,0) gives areaTwice 8 with
     * sums 24 and 24, so 24/24 gives (1,1).
     */
    private fun centroid(ring: List<MarkerCoordinate>): MarkerCoordinate {
        var areaTwice = 0.0
        var longitude = 0.0
        var latitude = 0.0
        for (index in ring.indices.drop(1)) {
            val first = ring[index - 1]
            val second = ring[index]
            val cross = first.longitude * second.latitude - second.longitude * first.latitude
            areaTwice += cross
            longitude += (first.longitude + second.longitude) * cross
            latitude += (first.latitude + second.latitude) * cross
        }
        if (abs(areaTwice) < 1.0e-12) {
            // Degenerate ring: average the vertices, leaving out the closing point
            val sourceRing = ring.dropLast(1)
            return MarkerCoordinate(
                longitude = sourceRing.map(MarkerCoordinate::longitude).average(),
                latitude = sourceRing.map(MarkerCoordinate::latitude).average(),
            )
        }
        // Both sums carry the sign of areaTwice, so clockwise and counterclockwise rings give the
        // same point.
        return MarkerCoordinate(longitude / (3.0 * areaTwice), latitude / (3.0 * areaTwice))
    }

    private fun parseRings(value: JsonElement): List<List<MarkerCoordinate>> =
        value.jsonArray.map { ring -> ring.jsonArray.map(::parseCoordinate) }

    private fun ringsToJson(rings: List<List<MarkerCoordinate>>): JsonArray =
        JsonArray(rings.map { ring -> JsonArray(ring.map(::coordinateToJson)) })

    /**
     * Values after the third are ignored, and a non-numeric value makes .double throw.
     */
    private fun parseCoordinate(value: JsonElement): MarkerCoordinate {
        val values = value.jsonArray
        require(values.size >= 2) { "Coordinate requires longitude and latitude" }
        return MarkerCoordinate(
            longitude = values[0].jsonPrimitive.double,
            latitude = values[1].jsonPrimitive.double,
            altitude = values.getOrNull(2)?.jsonPrimitive?.double,
        )
    }

    /**
     * Altitude is written only when it is present, so a two-value position stays two values after
     * a round trip.
     */
    private fun coordinateToJson(value: MarkerCoordinate): JsonArray = buildJsonArray {
        add(JsonPrimitive(value.longitude))
        add(JsonPrimitive(value.latitude))
        value.altitude?.let { add(JsonPrimitive(it)) }
    }
}
