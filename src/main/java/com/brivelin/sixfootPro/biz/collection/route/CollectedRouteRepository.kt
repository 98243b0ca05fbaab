/*
 * Fetches the user's collected routes and cancels route favorites through the APIService selection
 * endpoints. Each blocking Retrofit call runs on the IO dispatcher, and failures are logged and
 * returned inside Result. Raw bodies are read as text and checked for HTTP success. They are then
 * parsed with org.json by lenient helpers that accept several response layouts and many
 * alternative key names. Each route object becomes a CollectedRouteItem by searching the object
 * itself, then its nested metrics, metadata, meta and track objects, with units normalized to
 * metres, seconds and milliseconds.
 */
package com.brivelin.sixfootPro.biz.collection.route

import com.ads.base.utils.Trace
import com.brivelin.v2.APIService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call

class CollectedRouteRepository : CollectedRouteDataSource {
    /**
     * Always requests page 1 with PAGE_SIZE items, so every result comes from one page.
     * runCatching captures network exceptions and parse errors alike, including the one raised for
     * a "detail" field.
     */
    override suspend fun load(query: String): Result<List<CollectedRouteItem>> = withContext(Dispatchers.IO) {
        runCatching {
            parseRouteList(APIService.createSelection().getCollectedRoutesRaw(1, PAGE_SIZE, query.trim()).fetchBody())
        }.onFailure {
            Trace.error(TAG, "load collected routes failed: ${it.message}")
        }
    }

    /**
     * The endpoint toggles the favorite state, so success means the response now reports false. A
     * true flag, or a flag parseFavorite cannot read (null), gives Result.success(false), not a
     * failure.
     */
    override suspend fun cancelFavorite(item: CollectedRouteItem): Result<Boolean> = withContext(Dispatchers.IO) {
        runCatching {
            parseFavorite(APIService.createSelection().toggleSelectionRouteFavoriteRaw(item.routeId).fetchBody()) == false
        }.onFailure {
            Trace.error(TAG, "cancel route favorite failed: ${it.message}")
        }
    }

    /**
     * An empty query stays empty after trimming in load.
     */
    suspend fun loadAll(): Result<List<CollectedRouteItem>> = load("")

    companion object {
        const val TAG = "CollectedRouteRepo"
        const val PAGE_SIZE = 2000

        // The body is read before the status check so that a failed call's error body text lands
        // in the IllegalStateException message, e.g. "HTTP 500: <error text>". A missing body
        // becomes an empty string.
        private fun Call<ResponseBody>.fetchBody(): String {
            val response = execute()
            val body = if (response.isSuccessful) response.body() else response.errorBody()
            val text = body?.string().orEmpty()
            check(response.isSuccessful) { "HTTP ${response.code()}: $text" }
            return text
        }

        fun parseRouteList(body: String): List<CollectedRouteItem> {
            val root = JSONObject(body)
            // Any non-blank "detail" string stops parsing and throws with that text as the
            // message, even when data is also present.
            root.optString("detail").takeIf(String::isNotBlank)?.let { error(it) }
            val data = root.opt("data")
            // Three layouts are accepted: data as an array, data as an object holding routes, or
            // routes at the top level. Any other shape yields an empty list rather than an error.
            val array = when (data) {
                is JSONArray -> data
                is JSONObject -> data.optJSONArray("routes") ?: JSONArray()
                else -> root.optJSONArray("routes") ?: JSONArray()
            }
            return buildList {
                for (index in 0 until array.length()) {
                    // Entries that are not objects, and items whose id is blank or "0", are
                    // skipped.
                    array.optJSONObject(index)?.toItem()?.takeIf { it.routeId.isNotBlank() && it.routeId != "0" }?.let { add(it) }
                }
            }
        }

        fun parseFavorite(body: String): Boolean? {
            val root = JSONObject(body)
            root.optString("detail").takeIf(String::isNotBlank)?.let { error(it) }
            // Falls back to the root when data is absent or not an object. is_favorited takes
            // precedence over is_collected. For example, {"data":{"is_collected":"1"}} gives true,
            // while a value of "maybe" gives null.
            val data = root.optJSONObject("data") ?: root
            val value = when {
                data.has("is_favorited") && !data.isNull("is_favorited") -> data.opt("is_favorited")
                data.has("is_collected") && !data.isNull("is_collected") -> data.opt("is_collected")
                else -> return null
            }
            return when (value) {
                is Boolean -> value
                is Number -> value.toInt() != 0
                is String -> when (value.trim().lowercase()) {
                    "1", "true", "yes" -> true
                    "0", "false", "no" -> false
                    else -> null
                }
                else -> null
            }
        }

        private fun JSONObject.toItem(): CollectedRouteItem {
            val objects = listOfNotNull(
                optJSONObject("metrics"),
                optJSONObject("metadata"),
                optJSONObject("meta"),
                optJSONObject("track")
            )
            // Sources are tried in order, and only kilometre keys are scaled: distance_km 2.5
            // gives 2500.0. The plain "distance" key is used as given.
            val distance = number(objects, "_distance_m")
                ?: number(objects, "distance_m", "distanceMeters")
                ?: number(objects, "distance_km", "distanceKm")?.times(1000)
                ?: number(objects, "distance")
            // Minutes and hours are converted to seconds, so duration_min 90 and duration_h 1.5
            // both give 5400.0.
            val duration = number(objects, "duration_seconds", "durationSeconds")
                ?: number(objects, "duration_min", "durationMinutes")?.times(60)
                ?: number(objects, "_duration_h", "duration_h", "durationHours")?.times(3600)
                ?: number(objects, "duration")
            // Fractions are truncated by toLong, and zero or negative timestamps become null.
            val occurRaw = number(objects, "_occurtime", "occurtime", "occur_time", "create_time", "created_at", "createdAt")
                ?.toLong()
                ?.takeIf { it > 0 }
            // Values below 10^12 are taken as seconds and converted to milliseconds
            val occurMillis = occurRaw?.let { value -> if (value < 1_000_000_000_000L) value * 1000L else value }
            // tags, labels and features are read only from the route object itself. The tag and
            // label strings come from the first match across all objects. After flattening,
            // entries are trimmed, blanks and rejected tags are removed, duplicates dropped and at
            // most four kept.
            val tags = buildList<String> {
                listOf("tags", "labels", "features").forEach { key ->
                    if (has(key) && !isNull(key)) collectTags(opt(key))
                }
                string(objects, "tag", "label").takeIf(String::isNotBlank)?.let { collectTags(it) }
            }.asSequence()
                .map(String::trim)
                .filter(String::isNotBlank)
                .filterNot(::isTagValid)
                .distinct()
                .take(4)
                .toList()

            // Text fields default to an empty string when no key matches, and name falls back to a
            // fixed default. Negative measurements become null, while counts are clamped to zero
            // by firstLong.
            return CollectedRouteItem(
                routeId = string(objects, "route_id", "id", "routeId"),
                name = string(objects, "name", "title").ifBlank { "未命名路线" },
                description = string(objects, "description", "summary", "desc"),
                coverImageUrl = string(objects, "cover_image", "cover_image_url", "coverImage", "sketch_url", "img_url"),
                routePreviewUrl = string(objects, "route_preview_url", "routePreviewUrl", "track_thumb_url"),
                difficulty = string(objects, "difficulty_label", "difficulty"),
                activity = string(objects, "_activity", "activity", "activity_type", "sport_type"),
                distanceMeters = distance?.takeIf { it >= 0.0 },
                durationSeconds = duration?.toLong()?.takeIf { it >= 0 },
                ascentMeters = number(objects, "ascent", "elevation_gain", "elevation", "accum_uphill")?.takeIf { it >= 0.0 },
                maxElevationMeters = number(objects, "max_elevation", "elevation_max", "max_altitude")?.takeIf { it >= 0.0 },
                occurredAtMillis = occurMillis,
                tags = tags,
                heat = firstLong(objects, "heat", "heat_count", "hot", "popularity"),
                viewCount = firstLong(objects, "view_count", "view_times", "views"),
                favoriteCount = firstLong(objects, "favorite_count", "favorite_times", "favorites", "collect_count"),
                trackPoints = optJSONArray("track_points").parseTrackPoints()
            )
        }

        // Each point must be an array of at least two entries, and extras are ignored. org.json's
        // optDouble yields NaN for a non-numeric entry. Track points are read only from the route
        // object, not from nested objects.
        private fun JSONArray?.parseTrackPoints(): List<List<Double>> {
            if (this == null) return emptyList()
            return buildList {
                for (index in 0 until length()) {
                    val pair = optJSONArray(index) ?: continue
                    if (pair.length() >= 2) add(listOf(pair.optDouble(0), pair.optDouble(1)))
                }
            }
        }

        // Looks up the keys on this object first, then on each nested object in order
        private fun JSONObject.number(objects: List<JSONObject>, vararg keys: String): Double? {
            // The lazy sequence stops at the first key that yields a number. Keys on the same
            // object are tried in the order given.
            return sequence {
                for (key in keys) {
                    yield(this@number.numberOf(key))
                }
                objects.forEach { obj ->
                    keys.forEach { key -> yield(obj.numberOf(key)) }
                }
            }.filterNotNull().firstOrNull()
        }

        private fun JSONObject.numberOf(key: String): Double? {
            if (!has(key) || isNull(key)) return null
            val value = opt(key)
            return when (value) {
                is Number -> value.toDouble()
                is String -> value.filter { it.isDigit() || it == '.' || it == '-' }.toDoubleOrNull()
                else -> null
            }
        }

        private fun JSONObject.firstLong(objects: List<JSONObject>, vararg keys: String): Long {
            // Missing or negative values give 0. Fractions are truncated, e.g. 3.9 becomes 3.
            return number(objects, *keys)?.toLong()?.coerceAtLeast(0) ?: 0L
        }

        private fun JSONObject.string(objects: List<JSONObject>, vararg keys: String): String {
            // optString with a default returns an empty string for absent keys. The literal text
            // "null" is also skipped so that it never shows as a value.
            return sequence {
                for (key in keys) {
                    yield(this@string.optString(key, ""))
                }
                objects.forEach { obj ->
                    keys.forEach { key -> yield(obj.optString(key, "")) }
                }
            }.firstOrNull { it.isNotBlank() && it != "null" }.orEmpty()
        }

        // Recurses through arrays. Objects contribute their name, or their label when the name is
        // blank. Strings are split on ASCII and full-width commas and semicolons and on pipes.
        // Numbers and other types are ignored.
        private fun MutableList<String>.collectTags(value: Any?) {
            when (value) {
                is JSONArray -> for (index in 0 until value.length()) collectTags(value.opt(index))
                is JSONObject -> collectTags(value.optString("name").ifBlank { value.optString("label") })
                is String -> addAll(value.split(Regex("[,，;；|]")))
            }
        }

        // True for category markers and for tags containing Latin letters; such tags are dropped
        private fun isTagValid(tag: String): Boolean {
            // The category match ignores case, so "Category:Hiking" matches, and the letter test
            // rejects any tag mixing Latin letters with other script.
            val lower = tag.lowercase()
            return lower == "category" || lower.startsWith("category:") || tag.any { it in 'a'..'z' || it in 'A'..'Z' }
        }
    }
}
