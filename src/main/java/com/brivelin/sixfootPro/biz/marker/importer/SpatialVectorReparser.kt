/*
 * Re-runs spatial import analysis on a stored payload with a caller-chosen source CRS and returns
 * the vector layer as UTF-8 GeoJSON FeatureCollection bytes. The format is sniffed from the first
 * two bytes, and the file is then reopened for SpatialImportAnalyzer. Only issue-free GeoJSON or
 * shapefile results are accepted before the document is normalized into a collection.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal object SpatialVectorReparser {
    fun reparseToFeatureCollection(payload: File, sourceCrs: String): ByteArray {
        // Empty files and files over 512 MiB (536,870,912 bytes) are rejected.
        require(payload.length() in 1..MAX_PAYLOAD_BYTES) { "源文件大小无效" }
        // A leading "PK" signature marks a zip archive
        val format = payload.inputStream().buffered().use { input ->
            val first = input.read()
            val second = input.read()
            when {
                first == 'P'.code && second == 'K'.code -> SpatialImportFormat.ARCHIVE
                else -> SpatialImportFormat.GEOJSON
            }
        }
        // A fresh stream is opened because the sniffing stream was consumed and closed.
        val analysis = payload.inputStream().use { input ->
            SpatialImportAnalyzer().analyze(
                format = format,
                input = input,
                declaredTargetCrs = sourceCrs,
            )
        }
        require(analysis.importIssues.isEmpty()) { analysis.importIssues.first().message }
        require(analysis.sourceFormat == SpatialImportFormat.GEOJSON || analysis.sourceFormat == SpatialImportFormat.SHAPEFILE) {
            "该资源不是可修正坐标系的矢量图层"
        }
        val document = requireNotNull(analysis.vectorDocument) { "无法重建图层几何" }
        val root = Json.parseToJsonElement(document.toString(Charsets.UTF_8)) as JsonObject
        if ((root["type"] as? JsonPrimitive)?.content == "FeatureCollection") return document

        // A root that is not a Feature is treated as a bare geometry and wrapped in a Feature with
        // empty properties.
        val feature = if ((root["type"] as? JsonPrimitive)?.content == "Feature") root else JsonObject(
            mapOf(
                "type" to JsonPrimitive("Feature"),
                "geometry" to root,
                "properties" to JsonObject(emptyMap()),
            ),
        )
        return JsonObject(
            mapOf(
                "type" to JsonPrimitive("FeatureCollection"),
                "features" to JsonArray(listOf(feature)),
            ),
        ).toString().toByteArray(Charsets.UTF_8)
    }

    private const val MAX_PAYLOAD_BYTES = 536_870_912L
}
