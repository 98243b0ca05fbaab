/*
 * Stores and reads back precise audio durations for audio footprints (kind 2) inside a JSON
 * extensions string. buildFootprintJson turns one footprint and its wire-duration string into an
 * entry. mergeAudioDurations or writeAudioDurations then place all entries in a versioned block
 * tied to one track under "spatialImportMetadata". findWireSeconds later finds a footprint's entry
 * and returns its wire string only if every stored field still matches the footprint. parseNumber
 * is the shared gate for accepted duration strings.
 */
package com.brivelin.sixfootPro.gpx

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.brivelin.sixfootPro.models.RMFootprintTable

object KmlFootprintAudioDuration {
    const val PRECISE_DURATIONS_KEY = "preciseFootprintAudioDurations"

    /**
     * Accepts only unsigned decimals with an optional plus, fraction or exponent, such as "12.5",
     * ".5" or "3e2"; "-1", "NaN" and "Infinity" never match.
     */
    private val NUMBER_REGEX = Regex("[+]?(?:[0-9]+(?:\\.[0-9]*)?|\\.[0-9]+)(?:[eE][+-]?[0-9]+)?")

    /**
     * Returns the stored wire duration of an audio footprint, or null when it is missing
     * or does not match the footprint's native values.
     */
    fun findWireSeconds(extensions: String?, trackId: Long, footprint: RMFootprintTable): String? {
        // Any failed require or thrown exception below becomes null through getOrNull.
        return runCatching {
            if (footprint.trackId != trackId || footprint.kind != 2.toByte()) return null
            val root = extractSpatialImportMetadata(
                extensions,
                PRECISE_DURATIONS_KEY,
            ) ?: return null
            // The key sets must match exactly, so any extra or missing key rejects the block or
            // entry.
            require(root.keySet() == setOf("version", "trackId", "entries"))
            require(root.get("version").exactLong() == 1L)
            require(root.get("trackId").exactLong() == trackId)
            val matches = root.getAsJsonArray("entries")!!.filter { entry ->
                entry.asJsonObject.get("footprintId").exactLong() == footprint.id
            }
            // If no entry or more than one entry has this footprint id, the result is null.
            val entry = matches.singleOrNull()?.asJsonObject ?: return null
            require(entry.keySet() == setOf("footprintId", "nativeSeconds", "wireSeconds", "localPath", "remoteUrl"))
            require(entry.get("nativeSeconds").exactLong() == footprint.audioDuration.toLong())
            require(entry.readStringField("localPath") == footprint.localFilePath)
            require(entry.readStringField("remoteUrl") == footprint.serviceUrl)
            val wireSeconds = entry.readStringField("wireSeconds") ?: return null
            // The wire string must truncate to the stored whole seconds; for example, "12.9"
            // matches an audioDuration of 12.
            require(parseNumber(wireSeconds)?.toInt() == footprint.audioDuration)
            wireSeconds
        }.getOrNull()
    }

    fun mergeAudioDurations(
        extensions: String?,
        trackId: Long,
        entries: List<JsonObject>,
    ): String? {
        if (entries.isEmpty()) return extensions
        // If the text is not a JSON object, Gson throws, and the exception reaches the caller.
        val root = if (extensions.isNullOrBlank()) JsonObject() else {
            JsonParser.parseString(extensions).asJsonObject
        }
        writeAudioDurations(root, trackId, entries)
        return root.toString()
    }

    fun writeAudioDurations(
        root: JsonObject,
        trackId: Long,
        entries: List<JsonObject>,
    ) {
        if (entries.isEmpty()) return
        // Reuses an existing metadata object, but add replaces any earlier durations block with
        // the whole new one.
        val meta = root.getAsJsonObject("spatialImportMetadata") ?: JsonObject().also {
            root.add("spatialImportMetadata", it)
        }
        meta.add(
            PRECISE_DURATIONS_KEY,
            JsonObject().apply {
                addProperty("version", 1)
                addProperty("trackId", trackId)
                add("entries", JsonArray().apply { entries.forEach { add(it) } })
            },
        )
    }

    fun buildFootprintJson(
        footprint: RMFootprintTable,
        wireSeconds: String?,
    ): JsonObject? {
        val parsed = parseNumber(wireSeconds) ?: return null
        // Applies the same checks as the reader; for example, "90.4" passes only when
        // audioDuration is 90.
        if (footprint.id <= 0L || footprint.trackId <= 0L ||
            footprint.kind != 2.toByte() ||
            footprint.audioDuration != parsed.toInt()
        ) return null
        return JsonObject().apply {
            addProperty("footprintId", footprint.id)
            addProperty("nativeSeconds", footprint.audioDuration)
            // The !! cannot fail here because parseNumber already returned non-null; the stored
            // string is trimmed.
            addProperty("wireSeconds", wireSeconds!!.trim())
            addProperty("localPath", footprint.localFilePath)
            addProperty("remoteUrl", footprint.serviceUrl)
        }
    }

    /**
     * Missing or rejected input gives 0, and fractions are truncated, so "59.99" gives 59.
     */
    fun parseWholeSeconds(value: String?): Int = parseNumber(value)?.toInt() ?: 0

    fun parseNumber(value: String?): Double? {
        // Blank strings and strings of 65 or more characters are rejected before the regex runs.
        val trimmed = value?.trim()?.takeIf { it.isNotEmpty() && it.length < 65 } ?: return null
        if (!NUMBER_REGEX.matches(trimmed)) return null
        val parsed = trimmed.toDoubleOrNull() ?: return null
        // Values such as "1e400" match the regex but parse to Infinity; the Int.MAX_VALUE bound
        // keeps the later toInt from clamping.
        if (!parsed.isFinite() || parsed < 0.0 || parsed > Int.MAX_VALUE.toDouble()) return null
        return parsed
    }

    /**
     * A missing member or JSON null gives null; a number or object fails the require.
     */
    private fun JsonObject.readStringField(field: String): String? {
        val value = get(field)?.takeUnless { it.isJsonNull } ?: return null
        require(value.isJsonPrimitive && value.asJsonPrimitive.isString)
        return value.asString
    }
}
