/*
 * Decodes Geobuf-style protobuf bytes into a GeobufResult holding track features and an optional
 * summary map. decode reads the top-level fields, sets the shared dimension field and a coordinate
 * multiplier, then tries several layouts in a fixed order and returns the first one that yields
 * features. Low-level readers (varint, zigzag, length-prefixed bytes, Value messages) feed
 * geometry decoding, which turns coordinate streams into LatLngPoint lists, and feature decoding,
 * which attaches property values to key names. Values that hold JSON are parsed with Gson and then
 * walked by the parseFeature overloads and the list helpers. Because dimension is instance state
 * written by decode and read by the point decoders, overlapping decode calls on one instance would
 * share it.
 */
package com.brivelin.sixfootPro.gpx.geobuf

import android.util.Log
import com.google.gson.Gson
import java.io.ByteArrayInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.min
import kotlin.math.pow

class GeobufDecoder {

    /**
     * One Gson instance serves every JSON parse here; untyped Gson parsing yields Map, List,
     * String, Boolean and Double, which is why later code reads numbers through Number.
     */
    private val gson = Gson()
    /**
     * Number of coordinate values per point; decode raises it to at least 2 before any point
     * decoding runs. With 2, points get a null altitude; with 3 or more, the third value becomes
     * the altitude and any further values are read and ignored.
     */
    private var dimension = 2

    // Varint 读取
    private fun readVarint(stream: ByteArrayInputStream): Long {
        // Base-128 varint: each byte adds its low 7 bits at the next 7-bit position, and a clear
        // high bit ends the number. Example: bytes AC 02 give 0x2C or (0x02 shl 7) = 44 + 256 =
        // 300.
        var result = 0L
        var shift = 0
        while (true) {
            val b = stream.read()
            // Running out of bytes ends the loop and returns whatever bits were gathered, so an
            // exhausted stream yields 0 rather than an error.
            if (b == -1) break
            result = result or ((b and 0x7F).toLong() shl shift)
            if ((b and 0x80) == 0) break
            shift += 7
        }
        return result
    }

    // ZigZag long 解码 (signed int64)
    private fun readZigZagLong(stream: ByteArrayInputStream): Long {
        val uv = readVarint(stream)
        // ZigZag maps unsigned back to signed: even values are non-negative, odd values negative.
        // Example: uv = 3 gives 1 xor -1 = -2, and uv = 4 gives 2 xor 0 = 2.
        return (uv ushr 1) xor -(uv and 1L)
    }

    private fun readString(stream: ByteArrayInputStream): String {
        // The string is stored as a varint length followed by that many UTF-8 bytes.
        val bytes = readBytes(stream)
        return String(bytes, Charsets.UTF_8)
    }

    private fun readDouble(stream: ByteArrayInputStream): Double {
        val bytes = ByteArray(8)
        stream.read(bytes)
        // The eight bytes are read as a little-endian IEEE double, the byte order protobuf uses
        // for fixed64 fields.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).double
    }

    private fun readBytes(stream: ByteArrayInputStream): ByteArray {
        // The declared length is clamped to the bytes left in the stream, so a length of 10 with 4
        // bytes remaining returns a 4-byte array, and a length that reads as negative becomes 0.
        val length = readVarint(stream).coerceIn(0L, stream.available().toLong()).toInt()
        val buffer = ByteArray(length)
        var offset = 0
        // read may return fewer bytes than asked, so the loop keeps filling from the current
        // offset until the buffer is full or the stream ends.
        while (offset < length) {
            val bytesRead = stream.read(buffer, offset, length - offset)
            if (bytesRead == -1) break
            offset += bytesRead
        }
        return buffer
    }

    private fun skipField(stream: ByteArrayInputStream, wt: Int) {
        // Each branch consumes exactly one field body of that protobuf wire type; wire types not
        // listed consume nothing.
        when (wt) {
            VARINT -> readVarint(stream)
            FIXED64 -> stream.skip(8)
            // A length-delimited body is skipped by first reading its varint length, then skipping
            // that many bytes.
            LENGTH_DELIMITED -> stream.skip(readVarint(stream).toInt().toLong())
            FIXED32 -> stream.skip(4)
        }
    }

    // ── 值解码 ──────────────────────────────────────────────────────

    private fun decodeValue(bytes: ByteArray): Any {
        val stream = ByteArrayInputStream(bytes)
        // An empty Value message yields Unit, which later code treats as "no usable value".
        if (stream.available() <= 0) return Unit
        // Only the first field of the Value message is read; the message is expected to hold one
        // of the alternatives below.
        val tag = readVarint(stream)
        val fn = (tag ushr 3).toInt()
        val wt = (tag and 0x7L).toInt()
        // Field numbers select the value kind: 1 string, 2 double, 3 non-negative integer, 4
        // negative integer stored as its magnitude, 5 boolean, 6 JSON text.
        return when (fn) {
            1 -> readString(stream)
            2 -> readDouble(stream)
            3 -> readVarint(stream)
            // Example: a stored 5 under field 4 comes back as -5.
            4 -> -readVarint(stream)
            5 -> readVarint(stream) != 0L
            // JSON text that Gson parses becomes a Map or List; text that fails to parse is kept
            // as the raw string.
            6 -> readString(stream).let { str -> parseJsonObject(str) ?: str }
            else -> { skipField(stream, wt); Unit }
        }
    }

    private fun parseJsonObject(json: String): Any? {
        return try {
            // Returns null on any parse failure, so callers can fall back with the elvis operator.
            gson.fromJson(json, Any::class.java)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Reads varints back to back until the bytes run out. Example: bytes 03 05 give [3, 5].
     */
    private fun readPackedVarints(bytes: ByteArray): List<Long> {
        val stream = ByteArrayInputStream(bytes)
        val values = mutableListOf<Long>()
        while (stream.available() > 0) {
            values.add(readVarint(stream))
        }
        return values
    }

    // ── Delta 坐标解码 ───────────────────────────────────────────────

    private fun decodeDeltaPoints(bytes: ByteArray, multiplier: Double, ringStarts: Set<Int> = emptySet()): List<LatLngPoint> {
        // Coordinates are stored as zigzag deltas, and each point is the running sum of all deltas
        // since the last reset. Example with multiplier 1e6 and deltas 116000000, 39000000, 1000,
        // -2000: points are (116.0, 39.0) and then (116.001, 38.998).
        val stream = ByteArrayInputStream(bytes)
        val result = mutableListOf<LatLngPoint>()
        val accum = LongArray(dimension)  // delta decoding accumulator, back to 0 at each ring start

        while (stream.available() > 0) {
            // The check runs before a point is read, so ringStarts holds point indexes. Example:
            // splitRings lengths [4, 3] give starts {0, 4, 7}, and points 0 and 4 both begin from
            // zero.
            if (result.size in ringStarts) accum.fill(0L)
            for (i in 0 until dimension) {
                // A trailing point with fewer than dimension values is dropped and the points
                // decoded so far are returned.
                if (stream.available() <= 0) return result
                accum[i] += readZigZagLong(stream)
            }
            result.add(
                LatLngPoint(
                    accum[0].toDouble() / multiplier,
                    accum[1].toDouble() / multiplier,
                    if (dimension >= 3) accum[2].toDouble() / multiplier else null
                )
            )
        }
        return result
    }

    // 非 delta 编码的坐标解码（LineString geometry）
    private fun decodeRawPoints(bytes: ByteArray, multiplier: Double): List<LatLngPoint> {
        // Unlike decodeDeltaPoints, every value here is absolute: a fresh array per point and no
        // running sum. Example: zigzag varint 2 decodes to 1, which becomes 0.1 with multiplier
        // 10.
        val stream = ByteArrayInputStream(bytes)
        val result = mutableListOf<LatLngPoint>()

        while (stream.available() > 0) {
            val values = LongArray(dimension) { 0 }
            for (i in 0 until dimension) {
                // A final incomplete point is dropped, as in the delta decoder.
                if (stream.available() <= 0) return result
                values[i] = readZigZagLong(stream)
            }
            result.add(
                LatLngPoint(
                    values[0].toDouble() / multiplier,
                    values[1].toDouble() / multiplier,
                    if (dimension >= 3) values[2].toDouble() / multiplier else null
                )
            )
        }
        return result
    }

    // ── Geometry 解码 ────────────────────────────────────────────────

    private fun decodeGeometry(bytes: ByteArray, multiplier: Double): List<LatLngPoint> {
        // Collects the type, the lengths and the coordinates in one pass, then picks a coordinate
        // decoder from the type and from whether ring lengths are present.
        val stream = ByteArrayInputStream(bytes)
        var typeName = ""          // geometry type name or empty
        var hasTypeString = false     // type was given as a non-empty string
        var lengths: ByteArray? = null  // field 2: ring lengths (coordinates when the type is a string)
        var coords: ByteArray? = null   // field 3: coordinates

        while (stream.available() > 0) {
            val tag = readVarint(stream)
            val fn = (tag ushr 3).toInt()
            val wt = (tag and 0x7L).toInt()
            // Matching on the pair means a known field number with an unexpected wire type is
            // skipped rather than misread.
            when (Pair(fn, wt)) {
                Pair(1, VARINT) -> {
                    // Enum values map to GeoJSON type names; an unknown value leaves the type
                    // empty.
                    typeName = when (readVarint(stream).toInt()) {
                        0 -> "Point"
                        1 -> "MultiPoint"
                        2 -> "LineString"
                        3 -> "MultiLineString"
                        4 -> "Polygon"
                        5 -> "MultiPolygon"
                        6 -> "GeometryCollection"
                        else -> ""
                    }
                }
                Pair(1, LENGTH_DELIMITED) -> {
                    typeName = readString(stream)
                    // Only a non-empty string type switches field 2 to mean coordinates, and only
                    // for field 2 entries that follow it; a field 2 read earlier was already
                    // stored as lengths.
                    hasTypeString = typeName.isNotEmpty()
                }
                Pair(2, LENGTH_DELIMITED) -> {
                    val field = readBytes(stream)
                    // When the type arrives as a string, field 2 carries the coordinates;
                    // otherwise field 2 holds packed ring lengths.
                    if (hasTypeString) coords = field else lengths = field
                }
                Pair(3, LENGTH_DELIMITED) -> coords = readBytes(stream)
                else -> skipField(stream, wt)
            }
        }

        // Without coordinates there is nothing to decode, even if lengths or a type were present.
        if (coords == null) return emptyList()

        // A string-typed LineString or MultiPoint is decoded as absolute coordinates. The same
        // types sent as enum values take the delta path below.
        val isLineStrOrMultiPt = hasTypeString && (typeName == "LineString" || typeName == "MultiPoint")
        if (isLineStrOrMultiPt) {
            return decodeRawPoints(coords!!, multiplier)
        }

        val isMultiType = lengths != null && lengths!!.isNotEmpty()
        // Ring splitting applies only when lengths are non-empty and the type is set to something
        // other than LineString or MultiPoint, for example an enum Polygon.
        if (isMultiType && typeName !in setOf("", "LineString", "MultiPoint")) {
            // The rings are flattened into one list, so ring boundaries only reset the delta sums
            // and are not kept in the result.
            return splitRings(coords!!, lengths!!, multiplier).flatten()
        }

        // Everything else, such as Point, an enum LineString or a missing type, is read as one
        // delta-encoded run with no resets.
        return decodeDeltaPoints(coords!!, multiplier)
    }

    // Polygon / MultiPolygon: split coordinates into rings
    private fun splitRings(coordBytes: ByteArray, lengthBytes: ByteArray, multiplier: Double): List<List<LatLngPoint>> {
        // Each length is a point count. The running sums give the indexes where delta sums reset;
        // example: lengths [5, 3] give starts {0, 5, 8}, so rings cover points 0–4 and 5–7.
        val lengths = readPackedVarints(lengthBytes).map { it.toInt() }
        val allPoints = decodeDeltaPoints(coordBytes, multiplier, lengths.runningFold(0, Int::plus).toSet())
        // With no lengths, all points form a single ring.
        if (lengths.isEmpty()) return listOf(allPoints)

        val rings = mutableListOf<List<LatLngPoint>>()
        var cursor = 0
        for (len in lengths) {
            // Zero or negative lengths are skipped without moving the cursor, and once every point
            // is used, later lengths add nothing.
            if (len <= 0 || cursor >= allPoints.size) continue
            // A length reaching past the decoded points is cut short: with 6 points, lengths [4,
            // 5] give rings of 4 and 2.
            val end = min(cursor + len, allPoints.size)
            // subList returns a view of allPoints, so the rings share allPoints' storage.
            rings.add(allPoints.subList(cursor, end))
            cursor = end
        }
        // If every length was skipped but points exist, the whole list is returned as one ring, so
        // decoded points are never lost.
        if (rings.isEmpty() && allPoints.isNotEmpty()) rings.add(allPoints)
        return rings
    }

    // ── Feature Collection 解码 ────────────────────────────────────

    /**
     * Decodes a Feature sub-message:
     * field 1: geometry (length-delimited)
     * field 2: indexed values (sub-message: field 1 = packed key indices, field 2 = values)
     * field 13: inline common_value (length-delimited)
     * field 14: common_property (length-delimited, packed varints [keyIdx, valIdx, ...])
     */
    private fun decodeFeature(bytes: ByteArray, keys: List<String>, multiplier: Double, extraValues: List<Any?> = emptyList()): GeobufFeature? {
        // Gathers the sub-message fields first and builds properties only after the whole message
        // is read, so field order inside the Feature does not matter. Repeated field 13 entries
        // are all kept, in order, while later fields 1, 2 and 14 replace earlier ones.
        val stream = ByteArrayInputStream(bytes)
        var geometryBytes: ByteArray? = null
        var indexedValuesBytes: ByteArray? = null
        var commonPropertyBytes: ByteArray? = null
        val inlineCommonValues = mutableListOf<Any?>()

        while (stream.available() > 0) {
            val tag = readVarint(stream)
            val fn = (tag ushr 3).toInt()
            val wt = (tag and 0x7L).toInt()
            when (fn) {
                1 -> if (wt == LENGTH_DELIMITED) geometryBytes = readBytes(stream) else skipField(stream, wt)
                2 -> if (wt == LENGTH_DELIMITED) indexedValuesBytes = readBytes(stream) else skipField(stream, wt)
                13 -> if (wt == LENGTH_DELIMITED) inlineCommonValues.add(decodeValue(readBytes(stream))) else skipField(stream, wt)
                14 -> if (wt == LENGTH_DELIMITED) commonPropertyBytes = readBytes(stream) else skipField(stream, wt)
                else -> skipField(stream, wt)
            }
        }

        val points = geometryBytes?.let { decodeGeometry(it, multiplier) } ?: emptyList()
        // A feature whose geometry yields no points is dropped by returning null, so callers only
        // collect features that have points.
        if (points.isEmpty()) return null

        // 值按 key 索引映射
        val props = mutableMapOf<String, Any?>()

        // field 2: indexed values (key indices + decoded values)
        if (indexedValuesBytes != null) {
            val (keyIndices, indexedValues) = decodeIndexedValues(indexedValuesBytes)
            keyIndices.forEachIndexed { i, keyIdx ->
                if (keyIdx < keys.size && i < indexedValues.size) {
                    props[keys[keyIdx]] = indexedValues[i]
                }
            }
        }

        // field 14: common_property (pairs: key_index, value_index)
        if (commonPropertyBytes != null) {
            // Entries alternate key index and value index. Example: [0, 2, 3, 1] sets keys[0] from
            // value 2 and keys[3] from value 1.
            val idxData = readPackedVarints(commonPropertyBytes)
            var i = 0
            // An odd trailing index has no partner and is ignored.
            while (i + 1 < idxData.size) {
                val keyIdx = idxData[i].toInt()
                val valIdx = idxData[i + 1].toInt()
                if (keyIdx < keys.size) {
                    val value = when {
                        // The top-level values passed in as extraValues take priority over this
                        // feature's own inline values whenever the value index fits within them.
                        extraValues.isNotEmpty() && valIdx < extraValues.size -> extraValues[valIdx]
                        valIdx < inlineCommonValues.size -> inlineCommonValues[valIdx]
                        else -> null
                    }
                    // A null lookup leaves any value already set through field 2 unchanged.
                    if (value != null) props[keys[keyIdx]] = value
                }
                i += 2
            }
        } else if (props.isEmpty() && inlineCommonValues.isNotEmpty() && keys.isNotEmpty()) {
            inlineCommonValues.forEachIndexed { i, value ->
                if (i < keys.size) props[keys[i]] = value
            }
        }

        // 构建 GeobufFeature
        val lineTypes = parseJsonStringArray(props["line_type"])
        // The line type comes from the first non-blank value among line_type, segmentType and
        // segment_type, then from the style map, and defaults to "normal".
        val lineType = resolveLineType(props["line_type"], props["segmentType"], props["segment_type"], props["style"], "normal")
        val timestamps = parseJsonLongArray(props["timestamp"])
        val rawSpeeds = toDoubleList(props["speed"])
        val filteredSpeeds = toDoubleList(props["filtered_speed"])
        // Filtered speeds replace the raw ones whenever any are present; the raw list is still
        // passed on separately.
        val speeds = if (filteredSpeeds.isNotEmpty()) filteredSpeeds else rawSpeeds
        val distances = toDoubleList(props["distance"])
        // The plural "elevations" key wins when it yields values; otherwise the singular
        // "elevation" key is used.
        val rawElevations = toDoubleList(props["elevations"]).ifEmpty { toDoubleList(props["elevation"]) }
        val filteredElevations = toDoubleList(props["filtered_elevation"])
        val srtmElevations = toDoubleList(props["srtm_elevation"])
        val originalAltitudes = points.mapNotNull { it.altitude }
        // Elevation priority: filtered, then SRTM, then raw, then the altitudes carried in the
        // decoded points.
        val elevations = when {
            filteredElevations.isNotEmpty() -> filteredElevations
            srtmElevations.isNotEmpty() -> srtmElevations
            rawElevations.isNotEmpty() -> rawElevations
            else -> originalAltitudes
        }
        val accuracies = toDoubleList(props["accuracy"])
        // accuracy is read only as a single number; if the property is a list, accuracy is 0 and
        // the list is kept in accuracies.
        val accuracy = (props["accuracy"] as? Number)?.toInt() ?: 0
        Log.d("GeobufDecoder", "decodeFeature bytes=${bytes.size}, keys=$keys, properties=${props.keys.toList()}, lineType=$lineType, points=${points.size}, ts=${timestamps.size}, speed=${speeds.size}, dist=${distances.size}, ele=${elevations.size}")

        val processingNotes = parseJsonStringArray(props["processing_note"])
        // Arguments are positional, so their order must match the parameter order of the
        // GeobufFeature constructor.
        return GeobufFeature(
            lineType, points, timestamps, speeds, distances, elevations, accuracy,
            lineTypes, accuracies, rawSpeeds, filteredSpeeds, rawElevations, filteredElevations,
            toDoubleList(props["gps_speed"]), parseJsonStringArray(props["movement_mode"]), srtmElevations, originalAltitudes,
            processingNotes,
            (props["signal_quality_score"] as? Number)?.toDouble(),
            props["signal_quality_label"] as? String,
            (props["h_jump_pct"] as? Number)?.toDouble(),
            (props["v_jump_pct"] as? Number)?.toDouble(),
            (props["max_jump_m"] as? Number)?.toDouble()
        )
    }

    /**
     * Decodes a FeatureCollection sub-message:
     * field 1: features (repeated, length-delimited)
     * field 13: common_values (repeated, length-delimited)
     * field 14: common_properties (repeated, length-delimited)
     * field 15: custom_properties (packed varints [key_index, value_index, ...])
     *
     * The summary is taken from the value stored under the "summary" key.
     *
     * @param extraValues values decoded from the top-level field 7 entries, if any
     */
    private fun decodeFeatureCollection(bytes: ByteArray, keys: List<String>, multiplier: Double, extraValues: List<Any?> = emptyList()): GeobufResult {
        // Features are decoded as soon as their field is met, while common values and properties
        // are only collected; the summary is resolved after the whole message has been read.
        val stream = ByteArrayInputStream(bytes)
        val featureList = mutableListOf<GeobufFeature>()
        val commonValues = mutableListOf<Any?>()
        val commonPropertyData = mutableListOf<ByteArray>()
        var customPropertiesBytes: ByteArray? = null

        while (stream.available() > 0) {
            val tag = readVarint(stream)
            val fn = (tag ushr 3).toInt()
            val wt = (tag and 0x7L).toInt()
            when (fn) {
                1 -> if (wt == LENGTH_DELIMITED) {
                    val feature = decodeFeature(readBytes(stream), keys, multiplier, extraValues)
                    if (feature != null) featureList.add(feature)
                } else skipField(stream, wt)
                // Common values are indexed by the order they appear, which is how value indexes
                // in fields 14 and 15 refer to them.
                13 -> if (wt == LENGTH_DELIMITED) commonValues.add(decodeValue(readBytes(stream))) else skipField(stream, wt)
                14 -> if (wt == LENGTH_DELIMITED) commonPropertyData.add(readBytes(stream)) else skipField(stream, wt)
                15 -> if (wt == LENGTH_DELIMITED) customPropertiesBytes = readBytes(stream) else skipField(stream, wt)
                else -> skipField(stream, wt)
            }
        }

        Log.d("GeobufDecoder", "decodeFeatureCollection bytes=${bytes.size}, keys=$keys, features=${featureList.size}, fcValues=${commonValues.size}, fcPropData=${commonPropertyData.size}, customPropsBytes=${customPropertiesBytes?.size ?: 0}")

        // 从 field 15 (custom_properties) 获取 summary
        val summaryCandidates = mutableListOf<Any?>()

        // Field 15 pairs are scanned for the "summary" key; here the collection's own common
        // values take priority over extraValues, the reverse of the order used in decodeFeature.
        if (customPropertiesBytes != null) {
            val idxData = readPackedVarints(customPropertiesBytes)
            var i = 0
            while (i + 1 < idxData.size) {
                val keyIdx = idxData[i].toInt()
                val valIdx = idxData[i + 1].toInt()
                if (keyIdx < keys.size && keys[keyIdx] == "summary") {
                    when {
                        valIdx < commonValues.size -> summaryCandidates.add(commonValues[valIdx])
                        extraValues.isNotEmpty() && valIdx < extraValues.size -> summaryCandidates.add(extraValues[valIdx])
                    }
                }
                i += 2
            }
        }

        // Fallback used only when field 15 produced nothing: each field 14 entry's position is
        // treated as a key index. Example: with keys ["summary", ...], entry 0 is the summary's
        // entry.
        if (summaryCandidates.isEmpty() && commonPropertyData.isNotEmpty()) {
            commonPropertyData.forEachIndexed { pi, propData ->
                if (pi < keys.size && keys[pi] == "summary") {
                    val idxData = readPackedVarints(propData)
                    // Two or more varints mean [key, value index], and the second one picks the
                    // value, checking extraValues first. A shorter entry is decoded as an inline
                    // Value instead.
                    if (idxData.size >= 2) {
                        val valIdx = idxData[1].toInt()
                        when {
                            valIdx < extraValues.size -> summaryCandidates.add(extraValues[valIdx])
                            valIdx < commonValues.size -> summaryCandidates.add(commonValues[valIdx])
                        }
                    } else {
                        summaryCandidates.add(decodeValue(propData))
                    }
                }
            }
        }
        // The first candidate that converts to a map wins, either a map or a string holding a JSON
        // object.
        val summary = summaryCandidates.firstNotNullOfOrNull { toSummaryMap(it) }
        return GeobufResult(featureList, summary)
    }

    private fun decodeIndexedValues(bytes: ByteArray): Pair<List<Int>, List<Any?>> {
        // Field 1 entries are packed key indexes and may repeat; their contents are concatenated.
        // Each field 2 entry adds one decoded value, and the caller pairs the two lists by
        // position.
        val stream = ByteArrayInputStream(bytes)
        val keyIndices = mutableListOf<Int>()
        val values = mutableListOf<Any?>()
        while (stream.available() > 0) {
            val tag = readVarint(stream)
            val fn = (tag ushr 3).toInt()
            val wt = (tag and 0x7L).toInt()
            when (Pair(fn, wt)) {
                Pair(1, LENGTH_DELIMITED) -> {
                    // Inline packed varints (field 1 keys, needs alignment with field 2 values)
                    keyIndices.addAll(readPackedVarints(readBytes(stream)).map { it.toInt() })
                }
                Pair(2, LENGTH_DELIMITED) -> {
                    values.add(decodeValue(readBytes(stream)))
                }
                else -> skipField(stream, wt)
            }
        }
        return Pair(keyIndices, values)
    }

    // Space-separated hex dump of the first bytes, for logging
    private fun hexPreview(bytes: ByteArray, limit: Int = 32): String =
        bytes.take(limit).joinToString(" ") { "%02X".format(it) }

    // ── 顶层 Decode ──────────────────────────────────────────────────

    /**
     * Entry point: decodes a raw Geobuf byte array.
     *
     * Top-level Data fields:
     *   field 1:  keys (repeated, length-delimited)
     *   field 2:  dimension (varint) or a single Feature (length-delimited)
     *   field 3:  precision (varint) — multiplier = 10^precision — or a Geometry (length-delimited)
     *   field 4:  precision (varint) or a FeatureCollection (length-delimited)
     *   field 5:  dimension (varint)
     *   field 6:  key strings / values (repeated, length-delimited)
     *   field 7:  values (repeated Value sub-messages, length-delimited)
     */
    fun decode(data: ByteArray): GeobufResult {
        // Empty input returns an empty result with no summary, without touching dimension.
        if (data.isEmpty()) return GeobufResult(emptyList(), null)
        val stream = ByteArrayInputStream(data)
        val keys = mutableListOf<ByteArray>()
        val valueEntries = mutableListOf<ByteArray>()
        val topLevelValueEntries = mutableListOf<ByteArray>()
        val offsets = mutableListOf<ByteArray>()
        var featuresBytes: ByteArray? = null
        var collectionBytes: ByteArray? = null
        var geometryBytes: ByteArray? = null
        // Defaults when the fields are absent: precision 6 gives multiplier 1e6, and dim is 2.
        var precision = 6
        var dim = 2

        while (stream.available() > 0) {
            val tag = readVarint(stream)
            val fn = (tag ushr 3).toInt()
            val wt = (tag and 0x7L).toInt()
            // The same field number means different things depending on its wire type. For
            // example, field 3 as a varint is the precision, while field 3 as bytes is a geometry.
            when (Pair(fn, wt)) {
                Pair(1, LENGTH_DELIMITED) -> keys.add(readBytes(stream))
                Pair(2, LENGTH_DELIMITED) -> featuresBytes = readBytes(stream)
                // Field 2 and field 5 varints both set dim, and field 3 and field 4 varints both
                // set precision; whichever comes last wins.
                Pair(2, VARINT) -> dim = readVarint(stream).toInt()
                Pair(3, LENGTH_DELIMITED) -> geometryBytes = readBytes(stream)
                Pair(3, VARINT) -> precision = readVarint(stream).toInt()
                Pair(4, LENGTH_DELIMITED) -> collectionBytes = readBytes(stream)
                Pair(4, VARINT) -> precision = readVarint(stream).toInt()
                Pair(5, VARINT) -> dim = readVarint(stream).toInt()
                // Field 6 entries are kept twice: as raw bytes for decodeFeatures, and as strings
                // for use as key names.
                Pair(6, LENGTH_DELIMITED) -> {
                    val value = readBytes(stream)
                    topLevelValueEntries.add(value)
                    offsets.add(value)
                }
                Pair(7, LENGTH_DELIMITED) -> valueEntries.add(readBytes(stream))
                else -> skipField(stream, wt)
            }
        }

        // Example: precision 5 gives multiplier 100000, so a stored 11640000 becomes 116.4.
        val multiplier = 10.0.pow(precision.toDouble())
        // Raising dimension to at least 2 guarantees that the point decoders can read indexes 0
        // and 1.
        dimension = maxOf(dim, 2)

        // Empty strings are dropped, so key indexes used later count positions in this filtered
        // list.
        val keyStrings = keys.map { String(it) }.filter { it.isNotEmpty() }
        val offsetStrings = offsets.map { String(it) }.filter { it.isNotEmpty() }
        // Field 7 values are decoded once and passed to the collection and feature decoders as
        // extraValues.
        val decodedValues = valueEntries.map { decodeValue(it) }
        Log.d("GeobufDecoder", "decode topLevel bytes=${data.size}, dim=$dim, precision=$precision, field1Strings=$keyStrings, field6Strings=$offsetStrings, field7Count=${valueEntries.size}, fcBytes=${collectionBytes?.size ?: 0}, featureBytes=${featuresBytes?.size ?: 0}, geometryBytes=${geometryBytes?.size ?: 0}, head=${hexPreview(data)}")

        // Layouts are tried in a fixed order, and each one that yields no features falls through
        // to the next.
        if (collectionBytes != null) {
            // Field 1 strings name the keys when there are any; otherwise field 6 strings are
            // used.
            val fcKeys = if (keyStrings.isNotEmpty()) keyStrings else offsetStrings
            val fcResult = decodeFeatureCollection(collectionBytes, fcKeys, multiplier, decodedValues)
            if (fcResult.featureList.isNotEmpty()) return fcResult
        }

        // Without a collection field, the last field 1 entry is itself tried as a
        // FeatureCollection message, with field 6 strings as its keys.
        if (collectionBytes == null && keys.isNotEmpty()) {
            val result = decodeFeatureCollection(keys.last(), offsetStrings, multiplier, decodedValues)
            if (result.featureList.isNotEmpty()) return result
        }

        // Next, field 6 entries are treated as values named by field 1 keys, then field 7 values
        // are tried with field 6 names, and then with field 1 names.
        if (topLevelValueEntries.isNotEmpty() && keyStrings.isNotEmpty()) {
            val result = decodeFeatures(keyStrings, topLevelValueEntries, multiplier)
            if (result.featureList.isNotEmpty()) return result
        }

        if (offsetStrings.isNotEmpty() && valueEntries.isNotEmpty()) {
            val result = decodeFeatures(offsetStrings, valueEntries, multiplier)
            if (result.featureList.isNotEmpty()) return result
        }

        if (keyStrings.isNotEmpty() && valueEntries.isNotEmpty()) {
            val result = decodeFeatures(keyStrings, valueEntries, multiplier)
            if (result.featureList.isNotEmpty()) return result
        }

        if (featuresBytes != null) {
            // The key preference here is the reverse of the collection case: field 6 strings come
            // first, then field 1 strings.
            val fcKeys = if (offsetStrings.isEmpty()) keyStrings else offsetStrings
            val feature = decodeFeature(featuresBytes, fcKeys, multiplier, decodedValues)
            if (feature != null) return GeobufResult(listOf(feature), null)
        }

        if (geometryBytes != null) {
            val points = decodeGeometry(geometryBytes, multiplier)
            // A bare geometry becomes one feature of type "normal" with empty per-point lists and
            // accuracy 0.
            if (points.isNotEmpty()) return GeobufResult(listOf(GeobufFeature("normal", points, emptyList(), emptyList(), emptyList(), emptyList(), 0)), null)
        }

        return GeobufResult(emptyList(), null)
    }

    private fun decodeFeatures(keyStrings: List<String>, valueEntries: List<ByteArray>, multiplier: Double): GeobufResult {
        // First tries values as JSON features under named keys, then each entry as a Feature
        // message, and then each entry as a FeatureCollection message.
        val decodedValues = valueEntries.map { decodeValue(it) }
        val summary = extractSummary(keyStrings, decodedValues)
        val keyedFeatures = decodeFeaturesByKey(keyStrings, decodedValues)
        if (keyedFeatures.isNotEmpty()) return GeobufResult(keyedFeatures, summary)

        // 遍历 valueEntries, 尝试每个值是 FeatureCollection 或单 Feature
        val features = mutableListOf<GeobufFeature>()
        for (entry in valueEntries) {
            try {
                // Each entry is parsed on its own and failures are swallowed, so one malformed
                // entry does not stop the rest. No extraValues are passed here.
                decodeFeature(entry, keyStrings, multiplier)?.let { features.add(it) }
            } catch (_: Exception) {}
        }
        if (features.isEmpty()) {
            for (entry in valueEntries) {
                try {
                    val result = decodeFeatureCollection(entry, keyStrings, multiplier)
                    // The first collection with features is returned with its own summary, not the
                    // one extracted above.
                    if (result.featureList.isNotEmpty()) return result
                } catch (_: Exception) {}
            }
        }
        return GeobufResult(features, summary)
    }

    private fun decodeFeaturesByKey(keys: List<String>, values: List<Any?>): List<GeobufFeature> {
        // Keys part1 to part20 are looked up first, and features follow that numbering, not the
        // key order. Example: keys ["summary", "part2", "part1"] give the part1 feature, then
        // part2.
        val features = mutableListOf<GeobufFeature>()
        val lineTypes = buildList {
            for (i in 1..20) add("part$i")
        }
        for (type in lineTypes) {
            val index = keys.indexOf(type)
            if (index >= 0 && index < values.size) {
                parseFeature(values[index], type)?.let { features.add(it) }
            }
        }
        // If no partN key produced a feature, every key is tried in order; values that are not
        // shaped like geometry return null and are skipped.
        if (features.isEmpty()) {
            keys.forEachIndexed { index, type ->
                if (index < values.size) {
                    parseFeature(values[index], type)?.let { features.add(it) }
                }
            }
        }
        return features
    }

    private fun parseFeature(value: Any?, fallbackType: String): GeobufFeature? {
        // Scalars and the Unit "no value" marker can never hold coordinates.
        if (value == null || value is Number || value is Boolean || value is Unit) return null
        // A string is parsed as JSON and the result goes through the same dispatch again.
        if (value is String) return parseJsonObject(value)?.let { parseFeature(it, fallbackType) }
        if (value is Map<*, *>) return parseFeature(value as Map<String, Any?>, fallbackType)
        (value as? List<*>)?.let { list ->
            if (list.isEmpty()) return null
            val first = list.first()
            val last = list.last()
            // Column layout: the last element is a list of coordinate lists. With 4 or more
            // elements, elements 0 to 2 are timestamps, speeds and distances; with 3, only element
            // 1 is read, as speeds; with 2, only coordinates are used.
            if (list.size >= 2 && last is List<*> && last.firstOrNull() is List<*>) {
                val points = parseLatLngPoints(last)
                if (points.isNotEmpty()) {
                    return createFeature(
                        points,
                        resolveLineType(null, null, null, null, fallbackType),
                        if (list.size >= 4) parseLongList(list[0]) else emptyList(),
                        if (list.size >= 4 || list.size >= 3) parseDoubleList(list[1]) else emptyList(),
                        if (list.size >= 4) parseDoubleList(list[2]) else emptyList(),
                        parseElevations(null, last),
                        0
                    )
                }
            }
            // Otherwise the list itself is tried as a plain list of coordinates.
            if (first is List<*>) {
                val points = parseLatLngPoints(list)
                if (points.isNotEmpty()) {
                    return createFeature(
                        points,
                        resolveLineType(null, null, null, null, fallbackType),
                        emptyList(), emptyList(), emptyList(), parseElevations(null, list), 0
                    )
                }
            }
        }
        return null
    }

    private fun parseFeature(feature: Map<String, Any?>, fallbackType: String): GeobufFeature? {
        // A GeoJSON Feature keeps its coordinates under geometry and its data under properties.
        // Any other map is read as a flat object with coordinates and data at the top level.
        if ((feature["type"] as? String) == "Feature") {
            val geometry = feature["geometry"] as? Map<String, Any?>
            val properties = feature["properties"] as? Map<String, Any?> ?: emptyMap()
            val points = parseLatLngPoints(geometry?.get("coordinates"))
            val lineType = resolveLineType(properties["line_type"], properties["segmentType"], properties["segment_type"], properties["style"], fallbackType)
            // The singular key wins whenever it is present, even if its value then parses to
            // nothing; the plural key is used only when the singular one is missing or null.
            val timestamps = parseLongList(properties["timestamp"] ?: properties["timestamps"])
            val speeds = parseDoubleList(properties["speed"] ?: properties["speeds"])
            val distances = parseDoubleList(properties["distance"] ?: properties["distances"])
            // Explicit elevations win; otherwise the third value of each coordinate is used.
            val elevations = parseElevations(properties["elevation"] ?: properties["elevations"], geometry?.get("coordinates"))
            val accuracy = (properties["accuracy"] as? Number)?.toInt() ?: 0
            // A Feature without usable coordinates still reaches createFeature, which returns null
            // for it.
            return createFeature(points, lineType, timestamps, speeds, distances, elevations, accuracy)
        }
        val points = parseLatLngPoints(feature["coordinates"])
        if (points.isEmpty()) return null
        val lineType = resolveLineType(feature["line_type"], feature["segmentType"], feature["segment_type"], feature["style"], fallbackType)
        val timestamps = parseLongList(feature["timestamp"] ?: feature["timestamps"])
        val speeds = parseDoubleList(feature["speed"] ?: feature["speeds"])
        val distances = parseDoubleList(feature["distance"] ?: feature["distances"])
        val elevations = parseElevations(feature["elevation"] ?: feature["elevations"], feature["coordinates"])
        val accuracy = (feature["accuracy"] as? Number)?.toInt() ?: 0
        return createFeature(points, lineType, timestamps, speeds, distances, elevations, accuracy)
    }

    private fun resolveLineType(lineType: Any?, segmentType: Any?, segmentTypeSnake: Any?, style: Any?, fallbackType: String): String {
        val styleMap = style as? Map<String, Any?>
        val styleType = styleMap?.get("lineType") as? String
        val styleColor = (styleMap?.get("color") as? String)?.lowercase()
        // Values are trimmed, and non-strings or blank strings are passed over.
        val rawType = listOf(lineType, segmentType, segmentTypeSnake).mapNotNull { (it as? String)?.trim() }.firstOrNull { !it.isEmpty() }
        // Without an explicit type, a dashed style or a style color in the first set infers
        // "user_pause", a color in the second set infers "no_signal", and otherwise the fallback
        // is used.
        val inferred = if (rawType != null) rawType else if (styleType.equals("dashed", ignoreCase = true) || styleColor in setOf("#999999", "999999")) "user_pause" else if (styleColor in setOf("#f29a35", "f29a35")) "no_signal" else fallbackType
        // The result is lowercased and limited to four accepted values. Example: "User_Pause "
        // becomes "user_pause", while "walking" becomes "normal".
        return inferred.lowercase().takeIf { it in setOf("normal", "user_pause", "no_signal", "boundary") } ?: "normal"
    }

    private fun parseLatLngPoints(value: Any?): List<LatLngPoint> {
        // Coordinates follow the JSON [longitude, latitude, elevation] order. Entries that are not
        // lists, or that lack two numbers, are dropped; the third number is optional.
        val list = value as? List<*> ?: return emptyList()
        return list.mapNotNull { coordinate ->
            val point = coordinate as? List<*> ?: return@mapNotNull null
            val longitude = (point.getOrNull(0) as? Number)?.toDouble() ?: return@mapNotNull null
            val latitude = (point.getOrNull(1) as? Number)?.toDouble() ?: return@mapNotNull null
            val elevation = (point.getOrNull(2) as? Number)?.toDouble()
            LatLngPoint(longitude, latitude, elevation)
        }
    }

    /**
     * In a list, non-numbers are dropped; a string is parsed as a JSON array, and a parse failure
     * or null result gives an empty list.
     */
    private fun parseDoubleList(value: Any?): List<Double> = when (value) {
        is List<*> -> value.mapNotNull { (it as? Number)?.toDouble() }
        is String -> try { gson.fromJson<List<Double>>(value, object : com.google.gson.reflect.TypeToken<List<Double>>() {}.type) ?: emptyList() } catch (_: Exception) { emptyList() }
        else -> emptyList()
    }

    private fun parseElevations(explicitValue: Any?, coordinates: Any?): List<Double> {
        // A non-empty explicit list wins. Otherwise, coordinates without a third number are
        // skipped, so the result can be shorter than the point list.
        val explicitElevations = parseDoubleList(explicitValue)
        if (explicitElevations.isNotEmpty()) return explicitElevations
        val list = coordinates as? List<*> ?: return emptyList()
        return list.mapNotNull { coordinate ->
            val point = coordinate as? List<*>
            (point?.getOrNull(2) as? Number)?.toDouble()
        }
    }

    private fun extractSummary(keys: List<String>, values: List<Any?>): Map<String, Any?>? {
        // Only the first "summary" key is used, and its value must have a matching index in
        // values.
        val index = keys.indexOf("summary")
        if (index < 0 || index >= values.size) return null
        return toSummaryMap(values[index])
    }

    /**
     * Map entries with non-string keys or null values are dropped; a string is parsed as a JSON
     * object, and a failure gives null.
     */
    private fun toSummaryMap(value: Any?): Map<String, Any?>? = when (value) {
        is Map<*, *> -> value.entries.mapNotNull { (key, item) ->
            if (key is String && item != null) key to item else null
        }.toMap()
        is String -> try { gson.fromJson<Map<String, Any?>>(value, object : com.google.gson.reflect.TypeToken<Map<String, Any?>>() {}.type) } catch (_: Exception) { null }
        else -> null
    }

    /**
     * List items are trimmed and blank items dropped; a string is parsed as a JSON array of
     * strings without trimming.
     */
    private fun parseJsonStringArray(value: Any?): List<String> = when (value) {
        is List<*> -> value.mapNotNull { (it as? String)?.trim()?.takeIf { item -> item.isNotEmpty() } }
        is String -> try { gson.fromJson<List<String>>(value, object : com.google.gson.reflect.TypeToken<List<String>>() {}.type) ?: emptyList() } catch (_: Exception) { emptyList() }
        else -> emptyList()
    }

    /**
     * Same behavior as parseDoubleList; both names are used by the feature decoders.
     */
    private fun toDoubleList(value: Any?): List<Double> = parseDoubleList(value)

    /**
     * Numbers are converted with toLong, so a Gson Double such as 1.7 becomes 1. parseLongList
     * below behaves the same way.
     */
    private fun parseJsonLongArray(value: Any?): List<Long> = when (value) {
        is List<*> -> value.mapNotNull { (it as? Number)?.toLong() }
        is String -> try { gson.fromJson<List<Long>>(value, object : com.google.gson.reflect.TypeToken<List<Long>>() {}.type) ?: emptyList() } catch (_: Exception) { emptyList() }
        else -> emptyList()
    }

    private fun parseLongList(value: Any?): List<Long> = when (value) {
        is List<*> -> value.mapNotNull { (it as? Number)?.toLong() }
        is String -> try { gson.fromJson<List<Long>>(value, object : com.google.gson.reflect.TypeToken<List<Long>>() {}.type) ?: emptyList() } catch (_: Exception) { emptyList() }
        else -> emptyList()
    }

    private fun createFeature(
        points: List<LatLngPoint>,
        lineType: String,
        timestamps: List<Long>,
        speeds: List<Double>,
        distances: List<Double>,
        elevations: List<Double>,
        accuracy: Int
    ): GeobufFeature? {
        // Refusing features without points keeps every returned GeobufFeature drawable, and
        // callers use the null to skip the entry.
        if (points.isEmpty()) return null
        return GeobufFeature(lineType, points, timestamps, speeds, distances, elevations, accuracy)
    }

    /**
     * The wire type constants are the standard protobuf values used by skipField and every field
     * match above.
     */
    companion object {
        const val TAG = "GeobufDecoder"

        // Protobuf wire types
        const val VARINT = 0
        const val FIXED64 = 1
        const val LENGTH_DELIMITED = 2
        const val FIXED32 = 5
    }
}
