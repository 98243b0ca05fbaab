/*
 * Produces the bytes of a GeoJSON FeatureCollection from a SpatialImportAnalysis, or returns the
 * analysis's own vectorDocument when exportComplete finds one. Markers become features with Point,
 * Polygon or MultiPolygon geometry, and lines become LineString or MultiLineString features. Every
 * public entry point runs the GPX segment check before producing output. A GPX analysis holding a
 * track segment with fewer than two points therefore fails with IllegalArgumentException.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

object SpatialImportVectorExporter {
    /**
     * Validation runs first, so a bad GPX analysis is rejected even when a stored vectorDocument
     * would otherwise be returned unchanged. GeoJSON is built only when vectorDocument is null.
     */
    fun exportComplete(analysis: SpatialImportAnalysis): ByteArray {
        validateGpxTracks(analysis)
        return analysis.vectorDocument ?: toGeoJsonBytes(analysis)
    }

    @Deprecated("Use exportComplete so vector imports retain point and area geometry")
    fun exportGeoJson(analysis: SpatialImportAnalysis): ByteArray = toGeoJsonBytes(analysis)

    /**
     * Markers come before lines in the features array, and each keeps the order of its source
     * list.
     */
    fun toGeoJsonBytes(analysis: SpatialImportAnalysis): ByteArray {
        validateGpxTracks(analysis)
        val markers = analysis.importedMarkers.map { marker ->
            buildJsonObject {
                put("type", "Feature")
                put("properties", buildJsonObject {
                    put("name", marker.name)
                    put("description", marker.description)
                    put("category", marker.category)
                    put("sourceIndex", marker.sourceIndex)
                    // Null color or opacity leaves the key out instead of writing JSON null.
                    // Opacity is widened to Double.
                    marker.color?.let { put("color", it) }
                    marker.opacity?.let { put("opacity", it.toDouble()) }
                })
                put("geometry", geometryToJson(marker.geometry))
            }
        }

        val lines = analysis.importedLines.map { line ->
            buildJsonObject {
                put("type", "Feature")
                put("properties", buildJsonObject {
                    put("name", line.name)
                    put("sourceIndex", line.sourceIndex)
                    put("sourceKind", line.kind.name)
                    put("hasTime", line.hasTime)
                })
                put("geometry", buildJsonObject {
                    // Exactly one segment gives LineString. Zero or several segments give
                    // MultiLineString, and zero segments yields an empty coordinates array.
                    if (line.segments.size == 1) {
                        put("type", "LineString")
                        put("coordinates", toJsonCoordinates(line.segments.single()))
                    } else {
                        put("type", "MultiLineString")
                        put("coordinates", JsonArray(line.segments.map(::toJsonCoordinates)))
                    }
                })
            }
        }

        val collection = buildJsonObject {
            put("type", "FeatureCollection")
            put("features", JsonArray(markers + lines))
        }
        // Uses the default Json configuration, and Kotlin's toByteArray encodes the string as
        // UTF-8.
        return Json.encodeToString(JsonObject.serializer(), collection).toByteArray()
    }

    /**
     * Only GPX input with at least one line is checked. Every segment of every line needs two or
     * more points, so a track with segments of 5 and 1 points throws.
     */
    private fun validateGpxTracks(analysis: SpatialImportAnalysis) {
        if (analysis.sourceFormat != SpatialImportFormat.GPX || analysis.importedLines.isEmpty()) return
        require(analysis.importedLines.all { line ->
            line.segments.all { segment -> segment.size >= 2 }
        }) { "GPX 包含单点轨迹段，请选择轨迹导入" }
    }

    private fun geometryToJson(geometry: MarkerGeometry): JsonObject = buildJsonObject {
        when (geometry) {
            is MarkerGeometry.Point -> {
                put("type", "Point")
                // Reuses toJsonCoordinates on a one-element list and takes its single position,
                // giving [lon, lat] or [lon, lat, alt].
                put("coordinates", toJsonCoordinates(listOf(geometry.coordinate))[0])
            }
            is MarkerGeometry.Area -> {
                // Follows the same one-versus-many rule as lines: a single polygon is written as
                // Polygon, and any other count as MultiPolygon.
                if (geometry.polygons.size == 1) {
                    put("type", "Polygon")
                    put("coordinates", toJsonPolygons(geometry.polygons.single()))
                } else {
                    put("type", "MultiPolygon")
                    put("coordinates", JsonArray(geometry.polygons.map(::toJsonPolygons)))
                }
            }
        }
    }

    /**
     * Each polygon is a list of rings, and each ring becomes an array of positions.
     */
    private fun toJsonPolygons(polygons: List<List<MarkerCoordinate>>): JsonArray =
        JsonArray(polygons.map(::toJsonCoordinates))

    private fun toJsonCoordinates(coordinates: List<MarkerCoordinate>): JsonArray = JsonArray(
        coordinates.map { coordinate ->
            buildJsonArray {
                // Longitude is written before latitude, as GeoJSON positions require. Altitude is
                // added as a third element only when it is non-null.
                add(JsonPrimitive(coordinate.longitude))
                add(JsonPrimitive(coordinate.latitude))
                coordinate.altitude?.let { add(JsonPrimitive(it)) }
            }
        },
    )
}
