/*
 * Restores a track's KML-imported difficulty from a provenance record stored inside the track's
 * segmented GeoJSON, and writes that record at import time. writeDifficultyMetadata stores a
 * version-1 record with the track id, the row's difficulty and the serialized source.
 * applyImportedDifficulty rebuilds the export difficulty only if every field still matches. Both
 * paths use isValidDifficulty, so a source that fails it is neither written nor read back.
 */
package com.brivelin.sixfootPro.gpx

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.brivelin.sixfootPro.biz.marker.importer.ImportedKmlDifficulty
import com.brivelin.sixfootPro.gpx.importer.TrackImportMetadataNormalizer
import com.brivelin.sixfootPro.models.RMTrackTable

object ImportedKmlDifficultyMetadataCache {
    const val ORIGINAL_KML_DIFFICULTY_KEY = "originalKmlDifficulty"

    private val gson = Gson()
    /**
     * Lookups trim, lowercase and turn hyphens and spaces into underscores first, so entries here
     * must already be in that form.
     */
    private val KNOWN_DIFFICULTY_NAMES = setOf(
        "easy", "简单", "normal", "一般", "medium", "moderate", "standard",
        "hard", "难", "difficult", "high", "harder", "非常难",
        "very_hard", "very_difficult", "expert", "专家级", "专家", "expert_level"
    )

    fun applyImportedDifficulty(track: RMTrackTable?, metadata: TrackExportMetadata): TrackExportMetadata {
        // A failed require or cast inside runCatching yields null, and a null track or difficulty
        // returns the metadata untouched.
        val difficulty = track?.let { table ->
            runCatching {
                val provenance = extractSpatialImportMetadata(table.segmentedTrackGeoJson, ORIGINAL_KML_DIFFICULTY_KEY)
                    ?: return@runCatching null
                // The key set must be exactly these four, so a record with any added field is
                // never read.
                require(provenance.keySet() == setOf("version", "trackId", "persistedDifficulty", "source"))
                require(provenance["version"].exactLong() == 1L)
                require(provenance["trackId"].exactLong() == table.trackId)
                val persistedDifficulty = provenance["persistedDifficulty"]
                require(persistedDifficulty != null &&
                    (persistedDifficulty.isJsonNull ||
                        (persistedDifficulty.isJsonPrimitive && persistedDifficulty.asJsonPrimitive.isString))
                )
                // If sportDifficult changed after import, this fails and the KML difficulty is no
                // longer applied; a JSON null matches only a null sportDifficult.
                require((if (persistedDifficulty.isJsonNull) null else persistedDifficulty.asString) == table.sportDifficult)
                val source = provenance.getAsJsonObject("source")
                // Source may omit any of the five keys, but presence must be a string and the rest
                // null or strings before Gson maps it.
                require(source.keySet().all { it in setOf("presence", "raw", "container", "fieldName", "namespace") })
                require(source["presence"].isJsonPrimitive && source["presence"].asJsonPrimitive.isString)
                listOf("raw", "container", "fieldName", "namespace").forEach { field ->
                    val value = source[field]
                    require(value == null || value.isJsonNull ||
                        (value.isJsonPrimitive && value.asJsonPrimitive.isString)
                    )
                }
                gson.fromJson(source, ImportedKmlDifficulty::class.java).also { require(it.isValidDifficulty()) }
            }.getOrNull()
        } ?: return metadata
        // Known difficulty names are normalized, anything else keeps the raw KML text
        val restoredDifficulty = when (difficulty.presence) {
            "absent" -> null
            "empty" -> ""
            else -> difficulty.raw?.let { raw ->
                val key = raw.trim().lowercase().replace('-', '_').replace(' ', '_')
                // Example: raw " Very Hard" becomes key "very_hard" and is normalized, while raw
                // "Tough" is returned unchanged.
                if (key in KNOWN_DIFFICULTY_NAMES) TrackImportMetadataNormalizer.toDifficultyLevel(key) else raw
            }
        }
        return metadata.copy(difficulty = restoredDifficulty)
    }

    fun ImportedKmlDifficulty.isValidDifficulty(): Boolean {
        val raw = raw
        return when (presence) {
            "absent" -> raw == null && container == null &&
                fieldName == null && namespace == null
            "empty", "value" -> {
                // The 65,536 limit counts UTF-8 bytes, so 21,846 three-byte characters already
                // exceed it; "empty" must pair with an empty raw and "value" with a non-empty one.
                raw != null && raw.toByteArray(Charsets.UTF_8).size <= 65_536 &&
                    ((presence == "empty") == raw.isEmpty()) &&
                    (container in setOf("Document", "Placemark")) &&
                    fieldName?.trim()?.lowercase() in setOf("difficulty", "sixfoottrackdifficulty") &&
                    (namespace in setOf("", "http://www.opengis.net/kml/2.2"))
            }
            else -> false
        }
    }

    fun writeDifficultyMetadata(root: JsonObject, track: RMTrackTable, difficulty: ImportedKmlDifficulty?) {
        // Invalid or null sources and non-positive track ids are skipped silently, as is a root
        // without a spatialImportMetadata object.
        if (difficulty?.isValidDifficulty() != true || track.trackId <= 0L) return
        val destination = root.getAsJsonObject("spatialImportMetadata") ?: return
        destination.add(
            ORIGINAL_KML_DIFFICULTY_KEY,
            JsonObject().apply {
                addProperty("version", 1)
                addProperty("trackId", track.trackId)
                // Records the row's difficulty at write time; the record stays usable only while
                // the row keeps this value.
                add("persistedDifficulty", gson.toJsonTree(track.sportDifficult))
                add("source", gson.toJsonTree(difficulty))
            }
        )
    }
}
