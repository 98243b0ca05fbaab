/*
 * Checks a JSON removal manifest against an offline area resource and the file names actually
 * present in its directory, streaming through it with Gson's JsonReader and throwing
 * IllegalArgumentException on any mismatch. The constructor validates the resource identity and
 * turns each tile file name into a packed key, a file-kind bit and the highest source group index.
 * readManifest walks the top-level fields, removing each listed tile from the pending keys and
 * building level and zoom bitmasks. Only after the object closes are masks, counts and leftover
 * keys compared, so field order in the JSON does not matter.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.util.UUID

/**
 * The fields below accumulate while readManifest consumes the reader, so each instance handles a
 * single manifest read; checkCancelled is called before each item, giving the caller a point to
 * abort a long read.
 */
private class RemovalManifestReader(
    private val reader: JsonReader,
    private val resource: OfflineAreaResource,
    actualFileNames: List<String>,
    private val checkCancelled: () -> Unit,
) {
    /**
     * Keys of tile files found on disk; a tile and its receipt share one key, and any key still
     * here after readTiles means a file the manifest does not list.
     */
    private val pendingTileKeys = HashSet<Long>()
    /**
     * Sorted distinct levels, e.g. resource levels [12, 10, 12] become [10, 12]; the manifest
     * "levels" array must equal this list element by element.
     */
    private val expectedLevels = resource.levels.toSortedSet().toList()
    private var schemaVersion = 0
    /**
     * Bit n is set for each listed level n (levelMask) or tile zoom n (zoomMask); levels and zooms
     * are capped below 23, so they fit in an Int.
     */
    private var levelMask = 0
    private var zoomMask = 0
    private var fileKindMask = 0
    private var tileCount = 0
    /**
     * Starts below every valid key (keys are never negative), so the first tile always passes the
     * strictly-increasing check.
     */
    private var previousTileKey = -1L
    /**
     * Stays -1 when no tile files exist; unprefixed files count as group 0.
     */
    private var maxLevel = -1

    init {
        checkCancelled()
        // UUID.fromString accepts forms such as uppercase hex, so the round-trip comparison admits
        // only the canonical lowercase hyphenated text.
        require(
            UUID.fromString(resource.bundleIdentifier).toString() == resource.bundleIdentifier &&
                UUID.fromString(resource.resourceId).toString() == resource.resourceId &&
                resource.mapSource.id.isNotBlank() &&
                expectedLevels.isNotEmpty() &&
                expectedLevels.all { it in 0 until 23 },
        )
        actualFileNames.forEach { fileName ->
            checkCancelled()
            // These two names are skipped; every other entry must be a tile or receipt file or the
            // constructor throws.
            if (fileName == "plan-v1.json" ||
                fileName == "legacy-record.txt"
            ) {
                return@forEach
            }
            // E.g. "source-1-12-3-5.tile" gives group "1", zoom 12, x 3, y 5, while
            // "12-3-5.receipt.json" gives an empty group; leading zeros never match.
            val match = TILE_FILE_NAME.matchEntire(fileName)
                ?: throw IllegalArgumentException("离线资源目录含未知内容")
            val sourceGroupIndex = if (match.groupValues[1].isNotEmpty()) {
                // toIntOrNull returns null for digit strings too long for an Int, so
                // requireNotNull rejects them.
                requireNotNull(match.groupValues[1].toIntOrNull())
            } else {
                0
            }
            require(sourceGroupIndex in 0 until 16) {
                "离线资源组件无效"
            }
            val zoom = requireNotNull(match.groupValues[2].toIntOrNull())
            val x = requireNotNull(match.groupValues[3].toIntOrNull())
            val y = requireNotNull(match.groupValues[4].toIntOrNull())
            // tileKey also range-checks the coordinates, so an out-of-range file name fails here.
            pendingTileKeys += tileKey(zoom, x, y)
            // Bit 2 marks source-prefixed files (schema 2), bit 1 unprefixed files (schema 1).
            fileKindMask = fileKindMask or (1 shl if (match.groupValues[1].isNotEmpty()) 2 else 1)
            maxLevel = maxOf(maxLevel, sourceGroupIndex)
        }
    }

    fun readManifest(): OfflineAreaRemovalManifest {
        require(reader.peek() == JsonToken.BEGIN_OBJECT) { "离线下载清单无效" }
        reader.beginObject()
        // Bitmask of fields seen, set through markField so a repeated name throws: 1
        // schemaVersion, 2 bundleId, 4 resourceId, 8 sourceId, 16 levels, 32 geometrySha256, 64
        // tiles, 128 sources.
        var fields = 0
        // Stays 1 when "sources" is absent or null, so unprefixed files (maxLevel 0) pass the
        // maxLevel < sourceCount check.
        var sourceCount = 1
        var hasSourceGroups = false
        while (reader.hasNext()) {
            checkCancelled()
            when (reader.nextName()) {
                "schemaVersion" -> {
                    fields = markField(fields, 0b1)
                    schemaVersion = readInt()
                    require(schemaVersion in 1..2)
                }

                "resourceId" -> {
                    fields = markField(fields, 0b100)
                    require(readString() == resource.resourceId) { "离线资源身份不匹配" }
                }

                "bundleId" -> {
                    fields = markField(fields, 0b10)
                    require(readString() == resource.bundleIdentifier) { "离线资源身份不匹配" }
                }

                "levels" -> {
                    fields = markField(fields, 0b10000)
                    readLevels()
                }

                "sourceId" -> {
                    fields = markField(fields, 0b1000)
                    require(readString() == resource.mapSource.id) { "离线图源身份不匹配" }
                }

                "geometrySha256" -> {
                    fields = markField(fields, 0b100000)
                    require(SHA256.matches(readString())) { "离线区域标识无效" }
                }

                "sources" -> {
                    fields = markField(fields, 0b10000000)
                    // A null "sources" marks the field as seen but sets no groups, which is what
                    // schema 1 requires.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                    } else {
                        sourceCount = readSources()
                        hasSourceGroups = true
                    }
                }

                "tiles" -> {
                    fields = markField(fields, 0b1000000)
                    readTiles()
                }

                else -> reader.skipValue()
            }
        }
        reader.endObject()
        checkCancelled()
        // Nothing may follow the top-level object.
        require(reader.peek() == JsonToken.END_DOCUMENT) { "离线下载清单尾部无效" }
        // "sources" is optional; every other field is required.
        require((fields and 0b1111111) == 0b1111111) { "离线下载清单缺少字段" }
        // Schema 2 requires a non-null sources array; schema 1 forbids one.
        require((schemaVersion == 1 && !hasSourceGroups) || (schemaVersion == 2 && hasSourceGroups)) {
            "离线图源组件无效"
        }
        // Levels [10, 12] give levelMask 0x1400; a tile at zoom 11 sets bit 11, which lies outside
        // that mask, so the check fails.
        require((zoomMask and levelMask.inv()) == 0) { "瓦片层级不属于下载清单" }
        // Schema 2 allows only source-prefixed files (bit 2), schema 1 only unprefixed ones (bit
        // 1); with 3 sources, only groups 0 to 2 may appear.
        val allowedFileKindMask = if (schemaVersion == 2) 0b100 else 0b010
        require((fileKindMask and allowedFileKindMask.inv()) == 0 && maxLevel < sourceCount) {
            "离线资源文件与组件不匹配"
        }
        require(pendingTileKeys.isEmpty()) { "离线资源目录含清单外瓦片" }
        return OfflineAreaRemovalManifest(
            schemaVersion = schemaVersion,
            tileCount = tileCount,
            sourceGroupCount = sourceCount,
        )
    }

    private fun readLevels() {
        require(reader.peek() == JsonToken.BEGIN_ARRAY)
        reader.beginArray()
        var index = 0
        while (reader.hasNext()) {
            checkCancelled()
            val level = readInt()
            // Matching by position rejects duplicate, unsorted, extra or missing levels.
            require(index < expectedLevels.size && level == expectedLevels[index]) {
                "离线资源层级不匹配"
            }
            levelMask = levelMask or (1 shl level)
            index++
        }
        reader.endArray()
        require(index == expectedLevels.size) { "离线资源层级不匹配" }
    }

    private fun readSources(): Int {
        require(reader.peek() == JsonToken.BEGIN_ARRAY)
        var count = 0
        reader.beginArray()
        while (reader.hasNext()) {
            checkCancelled()
            // At most 16 groups, matching the 0..15 range allowed for group indices in file names.
            count++
            require(count <= 16) { "离线图源组件数量无效" }
            require(reader.peek() == JsonToken.BEGIN_OBJECT)
            reader.beginObject()
            var fields = 0
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "cacheMapId" -> {
                        fields = markField(fields, 0b1)
                        require(readString().isNotBlank())
                    }

                    "configurationSha256" -> {
                        fields = markField(fields, 0b10)
                        require(SHA256.matches(readString()))
                    }

                    "urls" -> {
                        fields = markField(fields, 0b100)
                        require(reader.peek() == JsonToken.BEGIN_ARRAY)
                        // Only the array type of "urls" is checked; its contents are skipped
                        // unread.
                        reader.skipValue()
                        checkCancelled()
                    }

                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            require(fields == 0b111) { "离线图源组件缺少字段" }
        }
        reader.endArray()
        require(count > 0) { "离线图源组件数量无效" }
        return count
    }

    private fun readTiles() {
        require(reader.peek() == JsonToken.BEGIN_ARRAY)
        reader.beginArray()
        while (reader.hasNext()) {
            checkCancelled()
            tileCount++
            require(tileCount <= 200000) { "离线瓦片数量无效" }
            require(reader.peek() == JsonToken.BEGIN_OBJECT)
            reader.beginObject()
            // These placeholders never reach tileKey, because all three fields must be present
            // first.
            var zoom = -1
            var x = -1
            var y = -1
            var fields = 0
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "zoom" -> {
                        fields = markField(fields, 0b1)
                        zoom = readInt()
                    }

                    "x" -> {
                        fields = markField(fields, 0b10)
                        x = readInt()
                    }

                    "y" -> {
                        fields = markField(fields, 0b100)
                        y = readInt()
                    }

                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            require(fields == 0b111) { "离线瓦片缺少字段" }
            val key = tileKey(zoom, x, y)
            // Keys must strictly increase, so tiles are sorted by zoom, then x, then y, e.g. (10,
            // 5, 7) before (10, 6, 0), and duplicates are rejected.
            require(key > previousTileKey) { "离线瓦片清单顺序无效" }
            previousTileKey = key
            zoomMask = zoomMask or (1 shl zoom)
            // A listed tile with no file on disk is not an error; remove simply finds nothing.
            pendingTileKeys.remove(key)
        }
        reader.endArray()
        require(tileCount > 0) { "离线瓦片数量无效" }
    }

    private fun readString(): String {
        require(reader.peek() == JsonToken.STRING) { "离线下载清单文本无效" }
        return reader.nextString()
    }

    private fun readInt(): Int {
        require(reader.peek() == JsonToken.NUMBER) { "离线下载清单数值无效" }
        // nextString returns the number's literal text, so "1.5", "1e3" or values outside Int
        // range fail toIntOrNull.
        return requireNotNull(reader.nextString().toIntOrNull()) { "离线下载清单整数无效" }
    }

    companion object {
        /**
         * Lowercase hex only.
         */
        private val SHA256 = Regex("[a-f0-9]{64}")
        private val TILE_FILE_NAME = Regex(
            "(?:source-(0|[1-9][0-9]*)-)?(0|[1-9][0-9]*)-(0|[1-9][0-9]*)-(0|[1-9][0-9]*)\\.(?:tile|receipt\\.json)",
        )

        private fun markField(current: Int, bit: Int): Int {
            require((current and bit) == 0) { "离线下载清单字段重复" }
            return current or bit
        }

        // Packs zoom, x and y into one sortable key: zoom in bits 44+, x in bits 22..43, y in bits 0..21.
        private fun tileKey(zoom: Int, x: Int, y: Int): Long {
            // Requiring zoom at most 22 keeps x and y below 2^22, so they fit their 22-bit slots;
            // e.g. zoom 1, x 1, y 0 packs to (1 shl 44) or (1 shl 22).
            require(zoom in 0 until 23 && x in 0 until (1 shl zoom) && y in 0 until (1 shl zoom)) {
                "离线瓦片坐标无效"
            }
            return (zoom.toLong() shl 44) or (x.toLong() shl 22) or y.toLong()
        }
    }
}
