/*
 * Converts a catalog of offline map areas between UTF-8 JSON bytes and OfflineAreaPackage objects,
 * checking every value strictly while decoding. decode walks the document from the top down,
 * wrapping each JSON object in a Fields view that rejects unknown keys, resolves key aliases and
 * reads typed values. encode builds the same tree of areas, resources, sources, geometry and
 * points in the other direction. Version 1 documents may use letter keys, decided once per
 * document, while encode always writes version 2 with full names. Failures surface as
 * OfflineAreaCatalogException with a reason code.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigDecimal
import java.nio.ByteBuffer

/** Throws an [OfflineAreaCatalogException] carrying [reason] when [condition] does not hold. */
internal fun ensureValid(condition: Boolean, reason: String) {
    if (!condition) throw OfflineAreaCatalogException(reason)
}

object OfflineAreaCatalogCodec {
    fun decode(bytes: ByteArray): Decoded {
        return try {
            // The decoder from newDecoder reports malformed UTF-8 as an exception instead of
            // substituting characters, so bad bytes end up as INVALID_VALUE_OR_JSON.
            val text = Charsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString()
            val root = JsonParser().parse(text)
            val document = Fields(root, listOf("schemaVersion", "areas"), false, "DOCUMENT")
            val version = document.getLong("schemaVersion").toInt()
            // Comparing the Int back against the Long rejects values beyond Int range that toInt
            // would wrap; the range accepts only 1 and 2, and a fraction such as 2.5 already fails
            // in longValueExact.
            ensureValid(version.toLong() == document.getLong("schemaVersion") && version in 1..<3, "UNSUPPORTED_VERSION")
            // Version 1 documents may use single-letter keys instead of field names.
            val legacy = version == 1 && document.getList("areas").firstOrNull()?.takeIf { element ->
                element.isJsonObject && element.asJsonObject.has("a") && !element.asJsonObject.has("id")
            }.let { first ->
                first != null
            }
            // The legacy flag comes from the first area only and is passed to every nested Fields,
            // so a document mixing letter and named keys fails with UNKNOWN_FIELDS; an empty areas
            // list gives legacy false.
            Decoded(
                version = version,
                areas = document.getList("areas").mapIndexed { areaIndex, element ->
                    val areaFields = Fields(element, AREA_KEYS, legacy, "AREA[$areaIndex]")
                    val resources = areaFields.getList("resources").mapIndexed { resourceIndex, resourceElement ->
                        val resourceFields = Fields(resourceElement, RESOURCE_KEYS, legacy, "RESOURCE[$areaIndex,$resourceIndex]")
                        // source is required and must itself be an object; when it is absent the
                        // error reads RESOURCE[i,j]:MISSING_source.
                        val sourceFields = Fields(resourceFields.requireElement("source"), SOURCE_KEYS, legacy, "SOURCE[$areaIndex,$resourceIndex]")
                        // Optional fields that are absent or JSON null become null, or false for
                        // the flags, but present values must have the right type. An unknown kind
                        // makes valueOf throw, reported as INVALID_VALUE_OR_JSON; levels entries
                        // must be whole Int values, so 3.0 passes and 3.5 fails.
                        OfflineAreaResource(
                            resourceId = resourceFields.getString("id"),
                            mapSource = OfflineAreaMapSource(
                                id = sourceFields.getString("id"),
                                minimumZoom = sourceFields.getInt("minimumZoom"),
                                maximumZoom = sourceFields.getInt("maximumZoom"),
                                hasOffset = sourceFields.getBoolean("hasOffset"),
                                downloadAllowed = sourceFields.getBoolean("downloadAllowed")
                            ),
                            resourceKind = OfflineAreaResourceKind.valueOf(resourceFields.getString("kind")),
                            levels = resourceFields.getList("levels").map { numberValue(it).intValueExact() },
                            wifiOnly = resourceFields.getBoolean("wifiOnly"),
                            bundleIdentifier = resourceFields.getString("bundleId"),
                            error = resourceFields.findElement("error")?.let { errorElement -> stringValue(errorElement) },
                            retryRequested = resourceFields.findElement("retryRequested")?.let { retryElement -> booleanValue(retryElement) } ?: false,
                            legacyRecordId = resourceFields.findElement("legacyRecordId")?.let { legacyElement -> numberValue(legacyElement).longValueExact() },
                            isLegacyComponentEnabled = resourceFields.findElement("legacyComponent")?.let { componentElement -> booleanValue(componentElement) } ?: false,
                            displayName = resourceFields.findElement("displayName")?.let { nameElement -> stringValue(nameElement) },
                            isRemoved = resourceFields.findElement("removed")?.let { removedElement -> booleanValue(removedElement) } ?: false
                        )
                    }
                    val geometryFields = Fields(areaFields.requireElement("geometry"), GEOMETRY_KEYS, legacy, "GEOMETRY[$areaIndex]")
                    // holes and additionalPolygons may be absent or null and then become empty
                    // lists; additionalPolygons holds polygons, each a list of rings.
                    OfflineAreaPackage(
                        id = areaFields.getString("id"),
                        name = areaFields.getString("name"),
                        geometry = OfflineAreaGeometry(
                            vertices = parsePoints(legacy, areaIndex, geometryFields.requireElement("vertices")),
                            holes = geometryFields.findElement("holes")?.let { holesElement ->
                                elementsOf(holesElement).map { holeElement ->
                                    parsePoints(legacy, areaIndex, holeElement)
                                }
                            } ?: emptyList(),
                            additionalPolygons = geometryFields.findElement("additionalPolygons")?.let { additionalElement ->
                                elementsOf(additionalElement).map { polygonElement ->
                                    elementsOf(polygonElement).map { ringElement ->
                                        parsePoints(legacy, areaIndex, ringElement)
                                    }
                                }
                            } ?: emptyList()
                        ),
                        entrySource = areaFields.getString("entrySource"),
                        createdAtMillis = areaFields.getLong("createdAtMillis"),
                        resources = resources,
                        legacyRecordId = areaFields.findElement("legacyRecordId")?.let { packageLegacyElement -> numberValue(packageLegacyElement).longValueExact() }
                    )
                }
            )
        } catch (exception: OfflineAreaCatalogException) {
            // Rethrown unchanged so its specific reason survives; this clause must stay before the
            // generic one because the exception is itself an Exception.
            throw exception
        } catch (exception: Exception) {
            // Parser errors, ArithmeticException from the exact conversions and
            // IllegalArgumentException from valueOf all collapse into this one reason.
            throw OfflineAreaCatalogException("INVALID_VALUE_OR_JSON")
        }
    }

    /**
     * Always writes SCHEMA_VERSION with full key names, so a version 1 document that is decoded
     * and re-encoded comes back as version 2.
     */
    fun encode(areas: List<OfflineAreaPackage>): ByteArray {
        return JsonObject().apply {
            addProperty("schemaVersion", SCHEMA_VERSION)
            add("areas", areas.toJsonArray { area -> packageToJson(area) })
        }.toString().toByteArray(Charsets.UTF_8)
    }

    /**
     * Null optional values are left out rather than written as JSON null; decode treats both the
     * same.
     */
    private fun packageToJson(area: OfflineAreaPackage): JsonElement = JsonObject().apply {
        addProperty("id", area.id)
        addProperty("name", area.name)
        add("geometry", geometryToJson(area.geometry))
        addProperty("entrySource", area.entrySource)
        addProperty("createdAtMillis", area.createdAtMillis)
        add("resources", area.resources.toJsonArray { resource -> resourceToJson(resource) })
        area.legacyRecordId?.let { legacyRecordId -> addProperty("legacyRecordId", legacyRecordId) }
    }

    private fun resourceToJson(resource: OfflineAreaResource): JsonElement = JsonObject().apply {
        addProperty("id", resource.resourceId)
        add("source", JsonObject().apply {
            addProperty("id", resource.mapSource.id)
            addProperty("minimumZoom", resource.mapSource.minimumZoom)
            addProperty("maximumZoom", resource.mapSource.maximumZoom)
            addProperty("hasOffset", resource.mapSource.hasOffset)
            addProperty("downloadAllowed", resource.mapSource.downloadAllowed)
        })
        addProperty("kind", resource.resourceKind.name)
        add("levels", JsonArray().apply {
            resource.levels.forEach { level ->
                add(level)
            }
        })
        addProperty("wifiOnly", resource.wifiOnly)
        addProperty("bundleId", resource.bundleIdentifier)
        resource.error?.let { error ->
            addProperty("error", error)
        }
        addProperty("retryRequested", resource.retryRequested)
        resource.legacyRecordId?.let { legacyRecordId ->
            addProperty("legacyRecordId", legacyRecordId)
        }
        addProperty("legacyComponent", resource.isLegacyComponentEnabled)
        resource.displayName?.let { name -> addProperty("displayName", name) }
        addProperty("removed", resource.isRemoved)
    }

    /**
     * holes and additionalPolygons are written even when empty, as [] rather than omitted.
     */
    private fun geometryToJson(geometry: OfflineAreaGeometry): JsonObject = JsonObject().apply {
        add("vertices", geometry.vertices.toJsonArray { point -> pointToJson(point) })
        add("holes", geometry.holes.toJsonArray { ring -> pointsToJson(ring) })
        add("additionalPolygons", geometry.additionalPolygons.toJsonArray { polygon -> polygonToJson(polygon) })
    }

    private fun polygonToJson(polygon: List<List<OfflineAreaPoint>>): JsonArray =
        polygon.toJsonArray { ring -> pointsToJson(ring) }

    private fun pointsToJson(points: List<OfflineAreaPoint>): JsonArray =
        points.toJsonArray { point -> pointToJson(point) }

    private fun pointToJson(point: OfflineAreaPoint): JsonElement = JsonObject().apply {
        addProperty("longitude", point.longitude)
        addProperty("latitude", point.latitude)
    }

    private fun <T> List<T>.toJsonArray(transform: (T) -> JsonElement): JsonArray =
        JsonArray().apply { this@toJsonArray.forEach { item -> add(transform(item)) } }

    /**
     * The point context carries only the area index, so an error inside a hole or extra polygon
     * does not say which ring or point.
     */
    private fun parsePoints(legacy: Boolean, areaIndex: Int, element: JsonElement): List<OfflineAreaPoint> =
        elementsOf(element).map { pointElement ->
            val point = Fields(pointElement, POINT_KEYS, legacy, "POINT[$areaIndex]")
            OfflineAreaPoint(point.getDouble("longitude"), point.getDouble("latitude"))
        }

    /**
     * A non-array fails with the bare INVALID_ARRAY reason, with no context prefix; the three
     * value checks below behave the same way.
     */
    private fun elementsOf(element: JsonElement): List<JsonElement> {
        ensureValid(element.isJsonArray, "INVALID_ARRAY")
        return element.asJsonArray.toList()
    }

    private fun booleanValue(element: JsonElement): Boolean {
        ensureValid(element.isJsonPrimitive && element.asJsonPrimitive.isBoolean, "INVALID_BOOLEAN")
        return element.asBoolean
    }

    private fun numberValue(element: JsonElement): BigDecimal {
        ensureValid(element.isJsonPrimitive && element.asJsonPrimitive.isNumber, "INVALID_NUMBER")
        return element.asBigDecimal
    }

    private fun stringValue(element: JsonElement): String {
        ensureValid(element.isJsonPrimitive && element.asJsonPrimitive.isString, "INVALID_STRING")
        return element.asString
    }

    /**
     * Reads one JSON object under a fixed key list. In legacy mode each name maps to a letter by
     * its position, so for AREA_KEYS id becomes a, name becomes b and geometry becomes c;
     * reordering or inserting keys in these lists changes the letters used to read version 1
     * documents.
     */
    class Fields(
        element: JsonElement,
        names: List<String>,
        legacy: Boolean,
        private val context: String
    ) {
        private val json: JsonObject
        private val aliases = names.mapIndexed { index, name ->
            name to if (legacy) ('a'.code + index).toChar().toString() else name
        }.toMap()

        init {
            ensureValid(element.isJsonObject, "$context:INVALID_OBJECT")
            json = element.asJsonObject
            // Every key in the object must be one of the accepted aliases, so in legacy mode full
            // names are rejected.
            ensureValid(json.entrySet().all { it.key in aliases.values }, "$context:UNKNOWN_FIELDS")
        }

        fun requireElement(name: String): JsonElement =
            findElement(name) ?: throw OfflineAreaCatalogException("$context:MISSING_$name")

        /**
         * JSON null counts as missing. The name must appear in the constructor's list, or getValue
         * throws NoSuchElementException, which decode reports as INVALID_VALUE_OR_JSON.
         */
        fun findElement(name: String): JsonElement? = json[aliases.getValue(name)]?.takeUnless { it.isJsonNull }

        fun getString(name: String): String = stringValue(requireElement(name))

        /**
         * Throws ArithmeticException on a fraction or on a value outside Int range.
         */
        fun getInt(name: String): Int = numberValue(requireElement(name)).intValueExact()

        fun getLong(name: String): Long = numberValue(requireElement(name)).longValueExact()

        /**
         * A number too large for Double, such as 1e400, becomes infinity and is rejected here.
         */
        fun getDouble(name: String): Double = numberValue(requireElement(name)).toDouble().also { value ->
            ensureValid(value.isFinite(), "$context:INVALID_NUMBER")
        }

        fun getBoolean(name: String): Boolean = booleanValue(requireElement(name))

        fun getList(name: String): List<JsonElement> = elementsOf(requireElement(name))
    }

    /**
     * version is the one read from the input, so it can be 1 even though encode only writes 2.
     */
    data class Decoded(val version: Int, val areas: List<OfflineAreaPackage>)

    private const val SCHEMA_VERSION = 2
    private val AREA_KEYS = listOf("id", "name", "geometry", "entrySource", "createdAtMillis", "resources", "legacyRecordId")
    private val RESOURCE_KEYS = listOf("id", "source", "kind", "levels", "wifiOnly", "bundleId", "error", "retryRequested", "legacyRecordId", "legacyComponent", "displayName", "removed")
    private val SOURCE_KEYS = listOf("id", "minimumZoom", "maximumZoom", "hasOffset", "downloadAllowed")
    private val GEOMETRY_KEYS = listOf("vertices", "holes", "additionalPolygons")
    private val POINT_KEYS = listOf("longitude", "latitude")
}
