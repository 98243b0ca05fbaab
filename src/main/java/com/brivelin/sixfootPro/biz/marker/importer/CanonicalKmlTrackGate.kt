package com.brivelin.sixfootPro.biz.marker.importer

import com.brivelin.sixfootPro.gpx.TrackExportSummary
import kotlin.math.floor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull
import org.w3c.dom.Element
import org.w3c.dom.Node

/**
 * Strict acceptance gate for KML Placemarks whose timestamps can be restored without having to infer
 * missing time.
 *
 * The gate walks a namespace-aware DOM subtree and accepts only one supported recording:
 *
 * - the Placemark's parent path is exactly `kml/Document`
 * - unexpected content inside ExtendedData or inside a geometry rejects the Placemark
 * - exactly one top-level `MultiGeometry`, `Track`, or `LineString` may be present
 * - `MultiGeometry` is allowed only as one direct KML geometry child of the Placemark
 * - `Track` coordinates and per-point `when` values are paired by order
 * - invalid coordinates and any other unsupported geometry shape reject the Placemark
 */
internal class CanonicalKmlTrackGate(parentPath: List<Pair<String, String>>) {
    /** Open elements below the Placemark's parent, as namespace/local-name pairs. */
    private val path = ArrayList<Pair<String, String>>()

    /** Names of the top-level KML geometry element or elements in the single Placemark. */
    private val rootGeometryNames = ArrayList<String>()

    /** Pending ExtendedData name for the current child `<value>`, if any. */
    private var dataName: String? = null

    /** Raw KML ExtendedData values keyed by name. Duplicate names are rejected. */
    private val fields = ArrayList<Pair<String, String>>()

    /** Text nodes appended by the walker between a start and matching end tag. */
    private val text = StringBuilder()

    /** Geometry points and Track timestamp slots collected while traversing the Placemark. */
    private val geometries = ArrayList<Geometry>()
    private var extendedDataDepth = 0
    private var dataCount = 0
    /**
     * A Placemark outside kml/Document is rejected from the start, and nothing later sets valid
     * back to true.
     */
    private var valid = parentPath == listOf(KML_NAMESPACE to "kml", KML_NAMESPACE to "Document")

    /**
     * Simple geometry payload.
     *
     * [times] keeps one nullable slot per Track `when`, so its size can be checked against the coord
     * count before discovering whether any slots actually contained timestamps.
     */
    private data class Geometry(
        val timed: Boolean,
        var count: Int = 0,
        var coordinates: Int = 0,
        val times: MutableList<Double?> = mutableListOf()
    )

    /**
     * The only accepted shape: one geometry family with optional raw ExtendedData.
     *
     * [speeds] are checked for count compatibility only here.
     * [timestampsSeconds] come from `sf_timestamps` and agree with the Track `when` values after flooring.
     * [completeStandardTimestampsSeconds] is populated only when every geometry is `Track` and every
     * timestamp slot has a value.
     */
    data class Accepted(
        val fields: Map<String, String>,
        val counts: List<Int>,
        val speeds: List<Double?>?,
        val timestampsSeconds: List<Double?>? = null,
        val hasSparseTimedSlots: Boolean = false,
        val completeStandardTimestampsSeconds: List<Double?>? = null
    )

    companion object {
        private const val KML_NAMESPACE = "http://www.opengis.net/kml/2.2"
        private const val GOOGLE_EXT_NAMESPACE = "http://www.google.com/kml/ext/2.2"
        private val GEOMETRY_TAGS = setOf("MultiGeometry", "Track", "LineString", "Point", "Polygon", "MultiTrack", "Model", "LinearRing")

        /** Performs the local DOM walk and returns an acceptance result for this Placemark. */
        fun parsePlacemark(placemark: Element): Accepted? {
            val ancestors = mutableListOf<Pair<String, String>>()
            var parent = placemark.parentNode
            while (parent is Element) {
                // Ancestors are stored root-first. The loop stops at the Document node, which is
                // not an Element.
                ancestors.add(0, (parent.namespaceURI.orEmpty()) to (parent.localName.orEmpty()))
                parent = parent.parentNode
            }
            val gate = CanonicalKmlTrackGate(ancestors)
            fun walk(element: Element) {
                val namespace = element.namespaceURI.orEmpty()
                val name = element.localName.orEmpty()
                // getAttribute returns an empty string when the attribute is absent, so absence is
                // passed on as null.
                gate.startElement(namespace, name, element.getAttribute("name").takeIf { it.isNotEmpty() })
                for (index in 0 until element.childNodes.length) {
                    when (val node = element.childNodes.item(index)) {
                        is Element -> walk(node)
                        else -> if (node.nodeType == Node.TEXT_NODE || node.nodeType == Node.CDATA_SECTION_NODE) {
                            gate.appendText(node.nodeValue)
                        }
                    }
                }
                gate.endElement(element.namespaceURI.orEmpty(), element.localName.orEmpty())
            }
            walk(placemark)
            return gate.buildAccepted()
        }

        /**
         * Parses a JSON array of speeds. Entries that are not finite, non-negative numbers become null
         * slots; anything that is not a non-empty array returns null.
         */
        fun parseSpeeds(raw: String): List<Double?>? {
            return try {
                if (containsIdentifier(raw)) return null
                val array = Json.parseToJsonElement(raw) as? JsonArray ?: return null
            if (array.isEmpty()) return null
            array.map { item ->
                runCatching {
                    val primitive = item as? JsonPrimitive
                    when {
                        // Quoted numbers such as "1.5" become null slots, not values.
                        item == JsonNull || primitive == null || primitive.isString -> null
                        else -> primitive.doubleOrNull?.takeIf { it.isFinite() && it >= 0 }
                    }
                }.getOrNull()
            }
            } catch (_: Throwable) {
                null
            }
        }

        /**
         * Parses compact second timestamps. `null` is a sparse slot and all non-null values must be
         * finite numbers greater than zero whose millisecond value fits in a Long.
         */
        private fun parseTimestamps(raw: String): List<Double?>? {
            return try {
                if (containsIdentifier(raw)) return null
                val array = Json.parseToJsonElement(raw) as? JsonArray ?: return null
            if (array.isEmpty()) return null
            array.map { item ->
                if (item == JsonNull) return@map null
                // Unlike parseSpeeds, a non-null non-number rejects the whole array through the
                // non-local return out of map.
                val primitive = item as? JsonPrimitive ?: return null
                if (primitive.isString) return null
                val value = primitive.doubleOrNull ?: return null
                // This keeps value * 1000 inside Long range, so a later conversion to milliseconds
                // cannot overflow.
                if (!value.isFinite() || value <= 0 || value * 1000 >= Long.MAX_VALUE.toDouble()) return null
                value
            }
            } catch (_: Throwable) {
                null
            }
        }
    }

    /**
     * Applies one start tag to the state machine.
     *
     * The method rejects after any unsupported structure instead of attempting recovery.
     * In particular, `Data` is valid only as `ExtendedData/Data/value`, and nested elements under
     * Data reject.
     */
    fun startElement(namespace: String, name: String, nameAttribute: String? = null) {
        val parent = path.lastOrNull()
        path.add(namespace to name)
        // Text is reset at every start tag. A parent therefore keeps only the text that follows
        // its last child.
        text.setLength(0)
        when {
            path.size == 1 -> valid = valid && namespace == KML_NAMESPACE && name == "Placemark"
            // extendedDataDepth counts direct ExtendedData children. buildAccepted requires
            // exactly one, which makes ExtendedData mandatory and unique.
            path.size == 2 && name == "ExtendedData" -> {
                extendedDataDepth++
                valid = valid && namespace == KML_NAMESPACE
            }
            name == "ExtendedData" -> valid = false
            // Every direct child of ExtendedData must be a KML `Data` at depth 3. Its `value`
            // count restarts here.
            parent?.second == "ExtendedData" -> {
                valid = valid && path.size == 3 && namespace == KML_NAMESPACE && name == "Data"
                dataName = nameAttribute
                dataCount = 0
            }
            parent?.second == "Data" -> {
                valid = valid && path.size == 4 && namespace == KML_NAMESPACE && name == "value"
                dataCount++
            }
            // Anything nested below a `value` rejects.
            path.any { it.second == "Data" } -> valid = false
            name == "Data" || name == "value" -> valid = false
            // Top-level names are recorded even when the tag is invalid, so a second root geometry
            // of any kind fails the single-root check.
            name in GEOMETRY_TAGS -> {
                if (path.size == 2) rootGeometryNames.add(name)
                // Only gx:Track uses the extension namespace. Every other geometry must be in the
                // KML namespace.
                valid = valid && (path.size == 2 || (path.size == 3 && parent == KML_NAMESPACE to "MultiGeometry")) &&
                    namespace == if (name == "Track") GOOGLE_EXT_NAMESPACE else KML_NAMESPACE
                if (name == "MultiGeometry") valid = valid && path.size == 2
                else if (name == "Track" || name == "LineString") geometries.add(Geometry(name == "Track"))
                else valid = false
            }
            // Geometry tags are handled above, so any non-geometry child of MultiGeometry rejects.
            parent?.second == "MultiGeometry" -> valid = false
            // `when` and `altitudeMode` are KML-namespaced, while `coord` must be gx-namespaced.
            parent?.second == "Track" -> valid = valid && (
                (namespace == KML_NAMESPACE && (name == "when" || name == "altitudeMode")) ||
                (namespace == GOOGLE_EXT_NAMESPACE && name == "coord")
            )
            parent?.second == "LineString" -> valid = valid && namespace == KML_NAMESPACE &&
                (name == "coordinates" || name == "tessellate" || name == "altitudeMode" || name == "extrude")
            // Any element below a Track or LineString child, such as a nested tag inside `coord`,
            // rejects.
            path.any { it.second == "Track" || it.second == "LineString" } -> valid = false
        }
    }

    /**
     * Validates accumulated text when its matching tag closes and folds it into the active geometry.
     */
    fun endElement(namespace: String, name: String) {
        // This refers to the same builder, not a copy. It is read before the reset below.
        val closingPath = text
        // A mismatched end tag rejects, but the path is still popped.
        if (path.lastOrNull() != namespace to name) valid = false
        val parent = path.getOrNull(path.lastIndex - 1)
        when {
            name == "value" && parent?.second == "Data" -> fields.add((dataName.orEmpty()) to closingPath.toString())
            // Each Data needs exactly one `value` and a non-blank name attribute.
            name == "Data" -> valid = valid && dataCount == 1 && dataName?.isNotBlank() == true
            parent == KML_NAMESPACE to "LineString" && name == "coordinates" -> {
                // Tuples are whitespace-separated and each tuple is comma-separated. `coordinates`
                // is counted so each LineString can be required to have exactly one.
                val tuples = closingPath.toString().trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
                val geometry = geometries.lastOrNull()
                if (geometry != null) {
                    geometry.coordinates++
                    geometry.count += tuples.size
                    valid = valid && tuples.all { isValidCoordinate(it, ",") }
                }
            }
            parent == GOOGLE_EXT_NAMESPACE to "Track" && name == "coord" -> {
                // Each `coord` adds a point and each `when` adds a time slot. buildAccepted
                // requires the two counts to be equal.
                geometries.lastOrNull()?.let { it.count++ }
                valid = valid && isValidCoordinate(closingPath.toString(), "\\s+")
            }
            parent == GOOGLE_EXT_NAMESPACE to "Track" && name == "when" -> {
                val raw = closingPath.toString().trim()
                val parsedTime = SpatialImportTimePolicy.parseTimestamp(raw)
                // An empty `when` becomes a null slot. Non-empty text that fails to parse rejects.
                valid = valid && (raw.isEmpty() || parsedTime != null)
                geometries.lastOrNull()?.times?.add(parsedTime)
            }
        }
        if (path.isNotEmpty()) path.removeAt(path.lastIndex)
        text.setLength(0)
    }

    /** Appends only to the currently open element, so stray text is observed in its own context. */
    fun appendText(value: String) {
        text.append(value)
    }

    /** Checks that a tuple has two or three finite numbers with longitude and latitude in range. */
    private fun isValidCoordinate(value: String, separatorPattern: String): Boolean {
        // A non-numeric part returns false from the whole function through the non-local return
        // out of map.
        val parts = value.trim().split(Regex(separatorPattern)).map { it.toDoubleOrNull() ?: return false }
        // The first value is longitude and the second is latitude. Altitude is optional and is not
        // range-checked.
        return parts.size in 2..3 && parts.all(Double::isFinite) && parts[0] in -180.0..180.0 && parts[1] in -90.0..90.0
    }

    /**
     * Converts validated state into importer inputs, or returns `null` if any invariant is false.
     *
     * Several geometries are accepted only inside a top-level `MultiGeometry` and with
     * `sixfootsegmented` set to true.
     */
    fun buildAccepted(): Accepted? {
        // All tags must be closed, with exactly one ExtendedData and exactly one top-level
        // geometry holding at least one Track or LineString.
        if (!valid || path.isNotEmpty() || extendedDataDepth != 1 || rootGeometryNames.size != 1 || geometries.isEmpty()) return null
        geometries.forEach { geometry ->
            if (geometry.count < 2) return null
            if (geometry.timed) {
                if (geometry.times.size != geometry.count) return null
                geometry.times.forEach { time -> if (time != null && (!time.isFinite() || time <= 0)) return null }
            } else if (geometry.coordinates != 1) return null
        }
        // Outside a MultiGeometry only one geometry is allowed. Here last() is the only root name.
        if (rootGeometryNames.last() != "MultiGeometry" && geometries.size != 1) return null
        val keys = fields.map { it.first.lowercase() }
        // Duplicate Data names reject even when they differ only in case.
        if (keys.toSet().size != keys.size) return null
        val data = fields.associate { (key, value) -> key.lowercase() to value.trim() }
        val exportedAt = data["sixfootexportedat"]?.toLongOrNull()
        when {
            // The export time must parse as a positive Long after trimming.
            exportedAt == null || exportedAt <= 0 -> return null
            data["sf_summary_version"]?.toIntOrNull() != 1 -> return null
            data["sf_duration_unit"] !in listOf("seconds", "milliseconds") -> return null
            TrackExportSummary.fromFields(data) == null -> return null
            // Several segments also require sixfootsegmented to be exactly "true" after trimming.
            geometries.size > 1 && data["sixfootsegmented"] != "true" -> return null
        }

        val counts = geometries.map { it.count }
        val total = counts.sum()
        // Bad or wrongly sized speeds are dropped to null rather than rejecting the Placemark.
        val speeds = data["sf_speeds"]?.let { parseSpeeds(it) }?.takeIf { it.size == total }
        fun compatible(values: List<Double?>): Boolean {
            var position = 0
            geometries.forEach { geometry ->
                repeat(geometry.count) { offset ->
                    val actual = values[position + offset]
                    val acceptedSlot = if (geometry.timed) {
                        val expected = geometry.times[offset]
                        // A Track slot matches only when both sides are null, or when the floored
                        // sf_timestamps value equals the parsed `when` value. LineString slots
                        // must be null.
                        actual == null && expected == null || actual != null && floor(actual) == expected
                    } else actual == null
                    if (!acceptedSlot) return false
                }
                position += geometry.count
            }
            return true
        }
        // The size check runs first so compatible() never indexes past the end. Example: Track
        // counts 3 and 2 need exactly 5 entries, and 12.7 matches a `when` of 12.0 after flooring.
        val timestamps = data["sf_timestamps"]?.let { parseTimestamps(it) }?.takeIf { it.size == total && compatible(it) }
        val hasMixedTimes = geometries.any { geometry -> geometry.timed && geometry.times.any { it == null } }
        // Empty `when` slots are accepted only if sf_timestamps covers them with a matching array.
        // Otherwise the Placemark is rejected.
        if (hasMixedTimes && timestamps == null) return null
        // Filled only when every geometry is a Track with no empty slot. The values are flattened
        // in geometry order.
        val completeTimes = geometries.takeIf { group -> group.all { geometry -> geometry.timed && geometry.times.all { it != null } } }
            ?.flatMap { geometry -> geometry.times }
        return Accepted(data, counts, speeds, timestamps, hasMixedTimes, completeTimes)
    }
}

/**
 * True when the raw array text holds a bare word other than `null` (NaN, Infinity, true, ...); the
 * exponent letter of a number such as 1e-5 follows a digit and does not count.
 */
private fun containsIdentifier(raw: String): Boolean =
    Regex("[A-Za-z_][A-Za-z0-9_]*").findAll(raw).any { match ->
        val before = raw.getOrNull(match.range.first - 1)
        match.value != "null" && !(before != null && (before.isDigit() || before == '.'))
    }
