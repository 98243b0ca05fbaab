/*
 * Holds a rendered share-poster map image's absolute path together with the route's points,
 * normalized to the 0..1 range, and converts it to and from JSON with Gson. fromJson returns null
 * on blank or oversized text, on any parse or type error caught by runCatching, and on a snapshot
 * that fails isValid. toJson throws on an invalid snapshot, so both directions apply the same
 * isValid checks. A snapshot passes isValid only if its sourceID and renderVersion equal the
 * current constants, so changing either constant makes older serialized snapshots load as null.
 */
package com.brivelin.v3.share.track

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

data class SharePosterMapSnapshot(
    val imagePath: String,
    val normalizedPoints: List<Pair<Float, Float>>,
    val width: Int,
    val height: Int,
    val geometryKey: String,
    val sourceID: String = DEFAULT_SOURCE_ID,
    val renderVersion: String = DEFAULT_RENDER_VERSION,
) {
    companion object {
        const val DEFAULT_SOURCE_ID = "gaode-street"
        const val DEFAULT_RENDER_VERSION = "share-poster-map-v5-navi-footer-attribution"
        const val MAX_POINTS = 120
        const val MAX_JSON_LENGTH = 32_768

        fun fromJson(text: String?): SharePosterMapSnapshot? = runCatching {
            // Blank text, or text longer than 32,768 characters, returns null before any parsing
            // is attempted.
            if (text.isNullOrBlank() || text.length > MAX_JSON_LENGTH) return@runCatching null
            val json = JsonParser.parseString(text).asJsonObject
            val pointsJson = json.getAsJsonArray("normalizedPoints")
            // A failed require throws, and runCatching turns that into null, so a point count
            // outside 2..120 rejects the whole snapshot.
            require(pointsJson.size() in 2..MAX_POINTS)
            SharePosterMapSnapshot(
                imagePath = json["imagePath"].asString,
                normalizedPoints = pointsJson.map { item ->
                    val pair = item.asJsonArray
                    // Each point must be a two-element [x, y] array; a missing key or a wrongly
                    // typed value also throws and yields null.
                    require(pair.size() == 2)
                    pair[0].asFloat to pair[1].asFloat
                },
                width = json["width"].asInt,
                height = json["height"].asInt,
                geometryKey = json["geometryKey"].asString,
                sourceID = json["sourceID"].asString,
                renderVersion = json["renderVersion"].asString,
            ).takeIf { it.isValid }
        }.getOrNull()
    }

    /**
     * The aspect-ratio rule is delegated to SharePosterMapFraming; coordinates outside 0..1, NaN
     * or infinite values fail here.
     */
    val isValid: Boolean
        get() = imagePath.isNotBlank() &&
            imagePath.length <= 4_096 &&
            File(imagePath).isAbsolute &&
            geometryKey.isNotBlank() &&
            geometryKey.length <= 2_048 &&
            sourceID == DEFAULT_SOURCE_ID &&
            renderVersion == DEFAULT_RENDER_VERSION &&
            SharePosterMapFraming.hasPosterAspectRatio(width, height) &&
            normalizedPoints.size in 2..MAX_POINTS &&
            normalizedPoints.all { (x, y) ->
                x.isFinite() && y.isFinite() && x in 0f..1f && y in 0f..1f
            }

    fun toJson(): String {
        // Unlike fromJson, an invalid snapshot throws IllegalArgumentException here rather than
        // producing null.
        require(isValid) { "Invalid share map snapshot" }
        val json = JsonObject()
        json.addProperty("imagePath", imagePath)
        json.addProperty("width", width)
        json.addProperty("height", height)
        json.addProperty("geometryKey", geometryKey)
        json.addProperty("sourceID", sourceID)
        json.addProperty("renderVersion", renderVersion)
        json.add("normalizedPoints", JsonArray().apply {
            // Points are written as nested [x, y] arrays, the same shape fromJson reads back.
            normalizedPoints.forEach { (x, y) -> add(JsonArray().apply { add(x); add(y) }) }
        })
        return json.toString()
    }
}
