/*
 * Parses GeoJSON text leniently and returns it reserialized with only line-type geometries kept. A
 * FeatureCollection keeps its other members, but its features are cut to those whose geometry type
 * is in lineGeometryTypes. A single Feature or bare geometry is either returned whole or replaced
 * by an empty FeatureCollection. The private type and geometryType extensions read the type
 * strings and give null instead of throwing on non-object input.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Filters GeoJSON input down to line geometries.
 */
object GeoJsonImportRouter {
    private val json = Json { isLenient = true }
    private val lineGeometryTypes = setOf(
        "LineString",
        "MultiLineString",
        "GeometryCollection"
    )

    fun filterFeatures(raw: String): String {
        val rootElement = json.parseToJsonElement(raw)

        val filteredElement = when (val rootType = rootElement.type) {
            "FeatureCollection" -> {
                val root = rootElement.jsonObject.toMutableMap()
                // A missing features member becomes an empty array, so the output always has one,
                // but a features value that is not an array throws.
                val features = root["features"]?.jsonArray.orEmpty()
                root["features"] = JsonArray(
                    features.filter { element ->
                        val geometryType = element.geometryType ?: return@filter false
                        geometryType in lineGeometryTypes
                    }
                )
                JsonObject(root)
            }

            "Feature" -> {
                if (rootElement.geometryType in lineGeometryTypes) {
                    rootElement
                } else {
                    emptyFeatureCollection()
                }
            }

            else -> {
                // A bare geometry is kept only when its own type is a line type, so a root Point
                // yields the empty collection.
                if (rootType in lineGeometryTypes) rootElement else emptyFeatureCollection()
            }
        }

        return filteredElement.toString()
    }

    private fun emptyFeatureCollection(): JsonObject {
        return JsonObject(
            mapOf(
                "type" to JsonPrimitive("FeatureCollection"),
                "features" to JsonArray(emptyList())
            )
        )
    }

    private val JsonElement.geometryType
        get() = runCatching {
            this.jsonObject["geometry"]
                ?.jsonObject
                ?.get("type")
                ?.jsonPrimitive
                ?.content
        }.getOrNull()

    private val JsonElement.type
        get() = runCatching {
            this.jsonObject["type"]
                ?.jsonPrimitive
                ?.content
        }.getOrNull()
}
