/*
 * Decodes a vector tile's protobuf bytes by hand with CodedInputStream. It walks the tile, layer,
 * feature and value messages by field number and skips unknown fields. Each layer is read in full
 * before its features become lines, because a feature's tag pairs index the layer's key and value
 * tables, and the layer's extent may come after the features. Line geometry is rescaled from the
 * layer's extent to 4096 and emitted as parallel x and y arrays.
 */
package com.brivelin.v2.biz.offline

import com.google.protobuf.CodedInputStream
import com.google.protobuf.WireFormat

/**
 * Reads the contour lines of one Mapbox Vector Tile (protobuf, spec 2.1): every line feature that carries
 * an elevation (ELEV / elev / elevation / ELEVATION, as the GeoJSON bundles) becomes one line per MoveTo,
 * its vertices in tile pixels of a 4096 extent (ContourOfflineHelper.tilePixelToGeoPoint).
 */
object ContourMvtDecoder {

    /**
     * tileX[i] and tileY[i] form one vertex; both arrays have the same length, which is at least
     * 2.
     */
    class Line(val elevation: Int, val tileX: IntArray, val tileY: IntArray)

    private val ELEVATION_KEYS = listOf("ELEV", "elev", "elevation", "ELEVATION")
    private const val GEOM_LINESTRING = 2
    private const val TARGET_EXTENT = 4096

    fun decode(bytes: ByteArray): List<Line> {
        val lines = ArrayList<Line>()
        val input = CodedInputStream.newInstance(bytes)
        while (true) {
            val tag = input.readTag()
            if (tag == 0) break
            // Field 3 of the tile message is a layer; any other field is skipped.
            if (WireFormat.getTagFieldNumber(tag) == 3) readLayer(input.readByteArray(), lines) else input.skipField(tag)
        }
        return lines
    }

    private class Feature(val tags: IntArray, val type: Int, val geometry: IntArray)

    private fun readLayer(bytes: ByteArray, out: MutableList<Line>) {
        val input = CodedInputStream.newInstance(bytes)
        val keys = ArrayList<String>()
        val values = ArrayList<Double?>()
        val features = ArrayList<Feature>()
        var extent = TARGET_EXTENT
        while (true) {
            val tag = input.readTag()
            if (tag == 0) break
            when (WireFormat.getTagFieldNumber(tag)) {
                // Features are only collected here, since keys, values and the extent may still
                // follow.
                2 -> features += readFeature(input.readByteArray())
                3 -> keys += input.readString()
                4 -> values += readNumber(input.readByteArray())
                5 -> extent = input.readUInt32()
                else -> input.skipField(tag)
            }
        }
        for (feature in features) {
            if (feature.type != GEOM_LINESTRING) continue
            var elevation: Double? = null
            // Tags come in key-index, value-index pairs, and stopping at size - 1 drops an
            // unpaired last index. The first elevation key whose value reads as a number wins. For
            // example, tags [0,5,2,1] with keys[2] = "elev" take values[1].
            for (i in 0 until feature.tags.size - 1 step 2) {
                val key = keys.getOrNull(feature.tags[i]) ?: continue
                if (key in ELEVATION_KEYS && elevation == null) elevation = values.getOrNull(feature.tags[i + 1])
            }
            val ele = elevation ?: continue
            // toInt() truncates toward zero, so 152.9 becomes 152 and -3.7 becomes -3.
            decodeLines(feature.geometry, extent) { xs, ys -> out += Line(ele.toInt(), xs, ys) }
        }
    }

    private fun readFeature(bytes: ByteArray): Feature {
        val input = CodedInputStream.newInstance(bytes)
        var tags = IntArray(0)
        var type = 0
        var geometry = IntArray(0)
        while (true) {
            val tag = input.readTag()
            if (tag == 0) break
            when (WireFormat.getTagFieldNumber(tag)) {
                2 -> tags = readPacked(input, tag)
                3 -> type = input.readEnum()
                4 -> geometry = readPacked(input, tag)
                else -> input.skipField(tag)
            }
        }
        return Feature(tags, type, geometry)
    }

    private fun readPacked(input: CodedInputStream, tag: Int): IntArray {
        // A field sent unpacked carries one varint, which is returned as a one-element array.
        if (WireFormat.getTagWireType(tag) != WireFormat.WIRETYPE_LENGTH_DELIMITED) return intArrayOf(input.readUInt32())
        val limit = input.pushLimit(input.readRawVarint32())
        val list = ArrayList<Int>()
        while (input.bytesUntilLimit > 0) list += input.readUInt32()
        input.popLimit(limit)
        return list.toIntArray()
    }

    /** A Value message as a number (string values that hold a number count too); null otherwise. */
    private fun readNumber(bytes: ByteArray): Double? {
        val input = CodedInputStream.newInstance(bytes)
        var value: Double? = null
        while (true) {
            val tag = input.readTag()
            if (tag == 0) break
            when (WireFormat.getTagFieldNumber(tag)) {
                1 -> value = input.readString().toDoubleOrNull()
                2 -> value = input.readFloat().toDouble()
                3 -> value = input.readDouble()
                4 -> value = input.readInt64().toDouble()
                5 -> value = input.readUInt64().toDouble()
                6 -> value = input.readSInt64().toDouble()
                else -> input.skipField(tag)
            }
        }
        return value
    }

    /** MoveTo (1) starts a line, LineTo (2) extends it; parameters are zig-zag deltas from the cursor. */
    private fun decodeLines(commands: IntArray, extent: Int, emit: (IntArray, IntArray) -> Unit) {
        // An extent of 512 gives scale 8, so a cursor at x = 10 lands at 80; an extent of 0 or
        // less leaves coordinates unscaled.
        val scale = if (extent > 0) TARGET_EXTENT.toDouble() / extent else 1.0
        var x = 0
        var y = 0
        val xs = ArrayList<Int>()
        val ys = ArrayList<Int>()
        fun flush() {
            // A run with fewer than two vertices is dropped; emit receives copies, so clearing the
            // lists afterwards leaves emitted lines intact.
            if (xs.size >= 2) emit(xs.toIntArray(), ys.toIntArray())
            xs.clear(); ys.clear()
        }
        var i = 0
        while (i < commands.size) {
            // The low three bits are the command id and the rest its repeat count: 9 is MoveTo
            // once, and 18 is LineTo twice.
            val id = commands[i] and 7
            val count = commands[i] ushr 3
            i++
            if (id == 1) flush()
            // ClosePath (7) and unknown ids take no parameters here and are stepped over.
            if (id != 1 && id != 2) continue
            repeat(count) {
                // A truncated parameter list stops adding vertices instead of reading past the
                // end.
                if (i + 1 >= commands.size) return@repeat
                // Deltas are zig-zag encoded: 3 decodes to -2 and 4 to 2. They accumulate across
                // commands and across lines of the same feature.
                x += CodedInputStream.decodeZigZag32(commands[i])
                y += CodedInputStream.decodeZigZag32(commands[i + 1])
                i += 2
                xs += (x * scale).toInt()
                ys += (y * scale).toInt()
            }
        }
        flush()
    }
}
