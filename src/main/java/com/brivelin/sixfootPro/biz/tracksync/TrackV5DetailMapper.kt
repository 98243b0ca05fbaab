/*
 * Turns a loosely shaped trip-detail JSON object into a TrackV5DetailMapping that bundles a
 * ResponseTrackDetail, upload statistics, a timezone, sync timestamps, a map preview hint and
 * endpoint diagnostics. mapToTrackDetail is the only public entry. It first locates a stats
 * object, which can sit at several nesting paths, and the authority.authority_stats object. It
 * then reads each field by trying an ordered list of sources and key aliases, falling back to
 * defaults. Most lookup helpers catch type errors, so a mistyped value reads as absent instead of
 * throwing. No state is kept between calls.
 */
package com.brivelin.sixfootPro.biz.tracksync

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfootPro.utils.AdministrativePlaceName
import com.brivelin.sixfootPro.utils.TrackSource
import com.brivelin.v2.recording.diagnostics.TripDetailEndpointEvidence
import com.brivelin.v3.detail.model.TrackPreviewBounds
import com.brivelin.v3.detail.model.TrackPreviewHint
import com.brivelin.v3.detail.utils.TripDetailMetaFormatter
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Maps v5 trip detail payloads to the track detail DTOs.
 *
 * This is a defensive compatibility layer for the v5-backed trip detail endpoint.
 */
object TrackV5DetailMapper {

    /**
     * Builds every part of the result from one payload; the id argument is used only when the
     * payload has none of id, trip_id or track_id. Missing or mistyped fields fall back to null,
     * an empty string, zero or a listed default instead of throwing. The upload stats are built
     * after trackDetail because several of them fall back to its already-normalized fields.
     */
    fun mapToTrackDetail(payload: JsonObject, id: Long): TrackV5DetailMapping {
        val stats = findStatsObject(payload)
        // authority_stats is read only at payload.authority.authority_stats, unlike stats, which
        // has several candidate paths.
        val authorityStats = getNestedObject(payload, "authority", "authority_stats")
        // Each endpoint is resolved once here as a (lat, lon) pair or null, and the result is
        // reused for the preview hint.
        val startEndpointCoordinates = findEndpointCoordinates(stats, authorityStats, payload, isStart = true)
        val endEndpointCoordinates = findEndpointCoordinates(stats, authorityStats, payload, isStart = false)
        // Non-null only when the admin-division lookup for that endpoint is marked found and
        // yields a usable name; it outranks every other place-name source below.
        val adminStartPlaceName = formatAdminPlaceName(payload, "start")
        val adminEndPlaceName = formatAdminPlaceName(payload, "end")

        // Raw, untrimmed string place names from each source, kept only for diagnostics; null
        // entries are dropped before they reach the evidence object.
        val startPlaceDisplay = mapOf(
            "detail_start" to getStringField(payload, "start_place_name"),
            "detail_end" to getStringField(payload, "end_place_name"),
            "stats_start" to stats?.let { getStringField(it, "start_place_name") },
            "stats_end" to stats?.let { getStringField(it, "end_place_name") },
            "authority_start" to authorityStats?.let { getStringField(it, "start_place_name") },
            "authority_end" to authorityStats?.let { getStringField(it, "end_place_name") },
        )

        // Records what the admin-division lookup returned for each endpoint without the filtering
        // that formatAdminPlaceName applies, so the evidence shows why a name was or wasn't used.
        val adminDiagnostics = buildMap<String, String?> {
            listOf("start", "end").forEach { endpoint ->
                val admin = getNestedObject(payload, "authority", "admin_division", endpoint)
                // found is stringified only when it is a JSON boolean, so true becomes "true"; a
                // missing or non-boolean found stays null.
                put("${endpoint}_found", admin?.get("found")?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
                    ?.takeIf { it.isBoolean }?.asBoolean?.toString())
                val result = admin?.let { getNestedObject(it, "result") }
                put("${endpoint}_province", firstStringValue(result, "province"))
                // City tries prefecture first and then the second listed key, in the same order
                // formatAdminPlaceName uses.
                put("${endpoint}_city", firstStringValue(result, "prefecture", "地级"))
                put("${endpoint}_county", firstStringValue(result, "county"))
            }
        }

        // The value is rounded before the unit check, so 5000.6 becomes 5001, falls below the
        // threshold and is scaled to 5001000.
        val rawStartMillis = getDoubleValue(payload, "start_time_millis")?.roundToLong()
        // Values below this threshold are seconds rather than milliseconds.
        val startMillis = rawStartMillis?.let { if (it < 100_000_000_000L) it * 1_000L else it }
        // occurtime is in seconds: an explicit occurtime wins, otherwise the normalized start is
        // divided back down, so 5001000 ms gives 5001.
        val occurTime = getDoubleValue(payload, "occurtime")?.roundToLong()
            ?: startMillis?.div(1_000L)

        val trackDetail = ResponseTrackDetail().apply {
            // Payload id keys win over the id argument; the value is read as a double and
            // truncated, so a string "42" also yields 42.
            this.id = getLongValue(payload, "id", "trip_id", "track_id") ?: id
            // Set after id so it copies the resolved value, not the argument.
            trip_id = this.id
            name = firstNonBlankString(payload, "name", "title") ?: ""
            story = firstNonBlankString(payload, "story", "description") ?: ""
            activity = firstNonBlankString(payload, "activity") ?: ""
            // Defaults to "easy" when no non-blank difficulty is present.
            difficulty = firstNonBlankString(payload, "difficulty")?.ifBlank { "easy" } ?: "easy"
            // Flat string keys are tried first. If payload.creator is an object, reading it as a
            // string throws inside firstNonBlankString and is caught, so the lookup falls through
            // to that object's nickname, name or username.
            creator = firstNonBlankString(
                payload,
                "creator",
                "creator_name",
                "nickname",
                "user_nickname",
                "user_name",
                "username",
            ) ?: getNestedObject(payload, "creator")?.let {
                firstNonBlankString(it, "nickname", "name", "username")
            } ?: ""
            // Uses the same flat-then-nested order as creator and ends at 0 when no id is found.
            creator_id = getLongValue(payload, "creator_id", "author_id", "user_id", "uid")
                ?: getNestedObject(payload, "creator")?.let { getLongValue(it, "id", "user_id") }
                ?: 0L
            creator_avatar = firstNonBlankString(
                payload,
                "creator_avatar",
                "creator_avatar_url",
                "avatar",
                "avatar_url",
                "user_avatar_url",
            ) ?: getNestedObject(payload, "creator")?.let {
                firstNonBlankString(it, "avatar", "avatar_url")
            } ?: ""
            sketch_url = firstNonBlankString(payload, "sketch_url", "cover_image", "cover_url") ?: ""
            data_source = firstNonBlankString(payload, "data_source", "data_srouce") ?: ""
            // Despite the helper's name, a top-level payload value wins over stats, and stats win
            // over authority stats. All aliases are tried in one source before moving to the next,
            // so a payload distance_meters beats a stats distance.
            distance = (findDoublePreferringStats(payload, stats, authorityStats, "distance", "distance_meters")
                ?: 0.0).toFloat()
            duration = (findDoublePreferringStats(payload, stats, authorityStats, "duration", "total_duration_seconds")
                ?: 0.0).roundToLong()
            // Rounded to whole seconds before being stored as a float, so 3000.4 becomes 3000.0.
            move_duration = (findDoublePreferringStats(payload, stats, authorityStats, "move_duration", "move_duration_seconds")
                ?: 0.0).roundToInt().toFloat()
            speed_max = (findDoublePreferringStats(payload, stats, authorityStats, "speed_max", "max_speed_kmh")
                ?: 0.0).toFloat()
            avgc = (findDoublePreferringStats(payload, stats, authorityStats, "avgc", "speed_mean", "total_average_speed_kmh")
                ?: 0.0).toFloat()
            // Altitudes are rounded to whole metres, so 12.5 becomes 13.
            elevation_max = (findDoublePreferringStats(payload, stats, authorityStats, "elevation_max", "max_altitude_meters")
                ?: 0.0).roundToInt()
            elevation_min = (findDoublePreferringStats(payload, stats, authorityStats, "elevation_min", "min_altitude_meters")
                ?: 0.0).roundToInt()
            accum_uphill = findDoublePreferringStats(payload, stats, authorityStats, "accum_uphill", "ascent_meters")
                ?: 0.0
            accum_downhill = findDoublePreferringStats(payload, stats, authorityStats, "accum_downhill", "descent_meters")
                ?: 0.0
            // When neither occurtime nor start_time_millis is in the payload, the stats start time
            // in milliseconds is converted to seconds, so 5001400.0 becomes 5001; otherwise the
            // value is 0.
            this.occurtime = occurTime ?: findDoubleInObjects(stats, authorityStats, "start_time_millis")?.div(1_000.0)?.roundToLong() ?: 0L
            // Place names prefer the payload, then stats, then authority stats, trimming values
            // and skipping blank strings.
            start_place_name = findStringAcrossSources(payload, stats, authorityStats, "start_place_name")
            end_place_name = findStringAcrossSources(payload, stats, authorityStats, "end_place_name")
            // Accepts a number or a JSON boolean: 0 stays 0, false becomes 0, true becomes 1, and
            // an absent or unreadable value defaults to 1.
            is_public = getIntValue(payload, "is_public") ?: getBooleanValue(payload, "is_public")?.let { if (it) 1 else 0 } ?: 1
            is_collected = getBooleanValue(payload, "is_collected") ?: false
            comment_times = getIntValue(payload, "comment_times", "comments") ?: 0
            favorite_times = getIntValue(payload, "favorite_times", "favorites") ?: 0
            trip_is_imported = getIntValue(payload, "trip_is_imported") ?: 0
            trip_is_planned = getIntValue(payload, "trip_is_planned") ?: 0
            // Called last so it sees the already-resolved activity, name and import and plan
            // flags; the raw source defaults to 0 when absent.
            source = TrackSource.normalizeLocalSource(
                getIntValue(payload, "source") ?: 0,
                activity,
                name,
                trip_is_imported,
                trip_is_planned,
            )
        }

        // Segments come only from stats, or from authority stats when stats has no segments array;
        // payload-level segments are never read.
        val segments = buildList {
            val rawSegments = findSegments(stats, authorityStats, "segments") ?: emptyList()
            rawSegments.forEachIndexed { sourceIndex, element ->
                val currentSourceIndex = sourceIndex + 1
                // Entries that are not objects or lack a finite distance_meters are skipped, but
                // the fallback index still counts them. For example, a valid third element with no
                // index gets 3 even if the second element was skipped.
                val segmentObject = element.takeIf { it.isJsonObject }?.asJsonObject ?: return@forEachIndexed
                val distance = getDoubleValue(segmentObject, "distance_meters") ?: return@forEachIndexed
                add(
                    TrackUploadFormSegment(
                        getIntValue(segmentObject, "index") ?: currentSourceIndex,
                        distance,
                        getDoubleValue(segmentObject, "elapsed_duration_seconds") ?: 0.0,
                        getDoubleValue(segmentObject, "move_duration_seconds") ?: 0.0,
                        getDoubleValue(segmentObject, "pace_seconds_per_kilometer") ?: 0.0,
                        getDoubleValue(segmentObject, "ascent_meters") ?: 0.0,
                        getDoubleValue(segmentObject, "descent_meters") ?: 0.0,
                    )
                )
            }
        }

        // An empty string, not null, when no timezone is given.
        val timezone = firstNonBlankString(payload, "timezone") ?: ""
        val syncTimestamps = parseSyncTimestamps(payload)
        // Null unless the hint built from the bounds and endpoints passes hasValidBounds.
        val previewHint = buildPreviewHint(startEndpointCoordinates, endEndpointCoordinates, stats, authorityStats, payload)
        // Name and source are resolved by parallel lookups that follow the same order, so the
        // recorded source names the place where the selected name came from.
        val startPlaceName = resolvePlaceName(stats, authorityStats, payload, "start", adminStartPlaceName)
        val endPlaceName = resolvePlaceName(stats, authorityStats, payload, "end", adminEndPlaceName)
        val startSource = resolvePlaceNameSource(stats, authorityStats, payload, "start", adminStartPlaceName)
        val endSource = resolvePlaceNameSource(stats, authorityStats, payload, "end", adminEndPlaceName)
        // Only non-null diagnostics are kept. Each endpoint's reason is not_attempted when its
        // selected name is uninformative according to TripDetailMetaFormatter, and not_required
        // otherwise. Its status reports whether an admin-division name was available.
        val evidence = TripDetailEndpointEvidence(
            originalNames = startPlaceDisplay.mapNotNull { (key, value) -> value?.let { key to it } }.toMap(),
            administrativeDivision = adminDiagnostics.mapNotNull { (key, value) -> value?.let { key to it } }.toMap(),
            selectedStart = startPlaceName,
            selectedEnd = endPlaceName,
            selectedSource = "per_endpoint",
            resolutionStatus = "not_attempted",
            resolutionReason = "response_mapped",
            startSource = startSource,
            endSource = endSource,
            startResolutionReason = if (TripDetailMetaFormatter.isUninformativeName(startPlaceName)) "not_attempted" else "not_required",
            endResolutionReason = if (TripDetailMetaFormatter.isUninformativeName(endPlaceName)) "not_attempted" else "not_required",
            startResolutionStatus = if (adminStartPlaceName != null) "administrative_result_available" else "response_candidate",
            endResolutionStatus = if (adminEndPlaceName != null) "administrative_result_available" else "response_candidate",
        )

        // Unlike trackDetail, these fields read stats and authority stats first and fall back to
        // trackDetail values only when both lack the key. Times and place names never come from
        // the top-level payload, while coordinates also search the payload and its summary
        // objects. Rest time defaults to duration minus moving time, clamped at zero, so 3600 s
        // and 3000 s give 600 s.
        val uploadStats = TrackUploadStats(
            startTimeMillis = findDoubleInObjects(stats, authorityStats, "start_time_millis")?.roundToLong(),
            endTimeMillis = findDoubleInObjects(stats, authorityStats, "end_time_millis")?.roundToLong(),
            startPlaceName = findStringInObjects(stats, authorityStats, "start_place_name"),
            endPlaceName = findStringInObjects(stats, authorityStats, "end_place_name"),
            startLon = findDoubleAcrossSources(payload, stats, authorityStats, "start_lon", "start_place_lon"),
            startLat = findDoubleAcrossSources(payload, stats, authorityStats, "start_lat", "start_place_lat"),
            endLon = findDoubleAcrossSources(payload, stats, authorityStats, "end_lon", "end_place_lon"),
            endLat = findDoubleAcrossSources(payload, stats, authorityStats, "end_lat", "end_place_lat"),
            distanceMeters = findDoubleInObjects(stats, authorityStats, "distance_meters") ?: trackDetail.distance.toDouble(),
            totalDurationSeconds = findDoubleInObjects(stats, authorityStats, "total_duration_seconds") ?: trackDetail.duration.toDouble(),
            moveDurationSeconds = findDoubleInObjects(stats, authorityStats, "move_duration_seconds") ?: trackDetail.move_duration.toDouble(),
            restDurationSeconds = findDoubleInObjects(stats, authorityStats, "rest_duration_seconds")
                ?: (trackDetail.duration - trackDetail.move_duration).toFloat().coerceAtLeast(0.0f).toDouble(),
            maxSpeedKmh = findDoubleInObjects(stats, authorityStats, "max_speed_kmh") ?: trackDetail.speed_max.toDouble(),
            moveAverageSpeedKmh = findDoubleInObjects(stats, authorityStats, "move_average_speed_kmh") ?: 0.0,
            totalAverageSpeedKmh = findDoubleInObjects(stats, authorityStats, "total_average_speed_kmh") ?: trackDetail.avgc.toDouble(),
            maxAltitudeMeters = findDoubleInObjects(stats, authorityStats, "max_altitude_meters") ?: trackDetail.elevation_max.toDouble(),
            minAltitudeMeters = findDoubleInObjects(stats, authorityStats, "min_altitude_meters") ?: trackDetail.elevation_min.toDouble(),
            ascentMeters = findDoubleInObjects(stats, authorityStats, "ascent_meters") ?: trackDetail.accum_uphill,
            descentMeters = findDoubleInObjects(stats, authorityStats, "descent_meters") ?: trackDetail.accum_downhill,
            averagePaceSecondsPerKilometer = findDoubleInObjects(stats, authorityStats, "average_pace_seconds_per_kilometer") ?: 0.0,
            fastestPaceSecondsPerKilometer = findDoubleInObjects(stats, authorityStats, "fastest_pace_seconds_per_kilometer") ?: 0.0,
            climbDistanceMeters = findDoubleInObjects(stats, authorityStats, "climb_distance_meters") ?: 0.0,
            descentDistanceMeters = findDoubleInObjects(stats, authorityStats, "descent_distance_meters") ?: 0.0,
            flatDistanceMeters = findDoubleInObjects(stats, authorityStats, "flat_distance_meters") ?: 0.0,
            segments = segments,
        )

        return TrackV5DetailMapping(
            responseDetail = trackDetail,
            uploadStats = uploadStats,
            timezoneId = timezone,
            syncTimestamps = syncTimestamps,
            previewHint = previewHint,
            endpointEvidence = evidence,
        )
    }

    /**
     * Returns the first of six candidate paths that resolves to a JSON object, so a top-level
     * stats object beats any nested one; a path whose value is not an object counts as absent.
     */
    private fun findStatsObject(payload: JsonObject): JsonObject? {
        return listOf(
            getNestedObject(payload, "stats"),
            getNestedObject(payload, "summary", "stats"),
            getNestedObject(payload, "data", "summary", "stats"),
            getNestedObject(payload, "data", "stats"),
            getNestedObject(payload, "properties", "summary", "stats"),
            getNestedObject(payload, "properties", "stats"),
        ).firstNotNullOfOrNull { it }
    }

    /**
     * Searches the same source order as the endpoint lookup and takes bounds from the first source
     * that has all four values and passes isValid; null sources yield nothing in
     * parsePreviewBounds.
     */
    private fun findPreviewBounds(
        stats: JsonObject?,
        authorityStats: JsonObject?,
        payload: JsonObject,
    ): TrackPreviewBounds? {
        return listOf(
            stats,
            authorityStats,
            payload,
            getNestedObject(payload, "summary"),
            getNestedObject(payload, "data", "summary"),
        ).firstNotNullOfOrNull { source ->
            parsePreviewBounds(source)
        }
    }

    /**
     * All four bounds must come from this one source; for each bound the lat_/lon_ prefixed key is
     * tried before the min_/max_ form.
     */
    private fun parsePreviewBounds(source: JsonObject?): TrackPreviewBounds? {
        source ?: return null
        val minLat = getDoubleValue(source, "lat_min", "min_lat") ?: return null
        val minLon = getDoubleValue(source, "lon_min", "min_lon") ?: return null
        val maxLat = getDoubleValue(source, "lat_max", "max_lat") ?: return null
        val maxLon = getDoubleValue(source, "lon_max", "max_lon") ?: return null
        return TrackPreviewBounds(minLat, minLon, maxLat, maxLon).takeIf { it.isValid() }
    }

    /**
     * Lat and lon must come from the same source and pass toCoordinatePair, and keys ending in
     * _lat or _lon are tried before the _place_ variants. The admin-division query coordinates are
     * used only when no source qualifies.
     */
    private fun findEndpointCoordinates(
        stats: JsonObject?,
        authorityStats: JsonObject?,
        payload: JsonObject,
        isStart: Boolean,
    ): Pair<Double, Double>? {
        val endpoint = if (isStart) "start" else "end"
        return listOf(
            stats,
            authorityStats,
            payload,
            getNestedObject(payload, "summary"),
            getNestedObject(payload, "data", "summary"),
        ).firstNotNullOfOrNull { source ->
            toCoordinatePair(
                getDoubleValue(source, "${endpoint}_lat", "${endpoint}_place_lat"),
                getDoubleValue(source, "${endpoint}_lon", "${endpoint}_place_lon"),
            )
        } ?: toCoordinatePair(
            getDoubleValue(getNestedObject(payload, "authority", "admin_division", endpoint, "query"), "lat"),
            getDoubleValue(getNestedObject(payload, "authority", "admin_division", endpoint, "query"), "lon"),
        )
    }

    /**
     * Returns null if the admin entry, its found flag or its result object is missing; a found
     * value that is the string "true" is rejected because only a JSON boolean counts.
     */
    private fun formatAdminPlaceName(payload: JsonObject, endpoint: String): String? {
        val admin = getNestedObject(payload, "authority", "admin_division", endpoint) ?: return null
        // Only a lookup the authority marked as found yields a name.
        val found = admin.get("found")?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
        if (found == null || !found.isBoolean || !found.asBoolean) return null
        val result = getNestedObject(admin, "result") ?: return null
        // Each part is filtered by firstMeaningfulString, so a placeholder part reaches format as
        // null.
        return AdministrativePlaceName.format(
            province = firstMeaningfulString(result, "province"),
            city = firstMeaningfulString(result, "prefecture", "地级"),
            district = firstMeaningfulString(result, "county"),
        )
    }

    /**
     * Takes the first key whose trimmed string value passes every filter; a value that fails does
     * not stop later keys from being tried, and non-string values are ignored.
     */
    private fun firstMeaningfulString(source: JsonObject, vararg keys: String): String? {
        return keys.firstNotNullOfOrNull { key ->
            source.get(key)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
                ?.takeIf { it.isString }?.asString
                ?.trim()
                ?.takeIf {
                    // Rejects one-character values, values starting with null or unknown in any
                    // letter case, the two listed literals, values made only of digits such as "
                    // 12 " after trimming, and names the formatter deems uninformative.
                    it.length > 1 &&
                        !it.startsWith("null", ignoreCase = true) &&
                        !it.startsWith("unknown", ignoreCase = true) &&
                        it !in setOf("未知", "无名") &&
                        !it.all { char -> char.isDigit() } &&
                        !TripDetailMetaFormatter.isUninformativeName(it)
                }
        }
    }

    /**
     * Rejects missing, non-finite or out-of-range values and the exact (0, 0) pair; (0.0, 10.0) is
     * kept because only one part is zero.
     */
    private fun toCoordinatePair(lat: Double?, lon: Double?): Pair<Double, Double>? {
        return if (lat != null && lon != null && lat.isFinite() && lon.isFinite()) {
            (lat to lon).takeIf { it.first in -90.0..90.0 && it.second in -180.0..180.0 && (it.first != 0.0 || it.second != 0.0) }
        } else {
            null
        }
    }

    private fun buildPreviewHint(
        startCoordinates: Pair<Double, Double>?,
        endCoordinates: Pair<Double, Double>?,
        stats: JsonObject?,
        authorityStats: JsonObject?,
        payload: JsonObject,
    ): TrackPreviewHint? {
        // The hint is returned only if hasValidBounds accepts it; otherwise the caller gets null
        // even when endpoint coordinates exist.
        return TrackPreviewHint(
            bounds = findPreviewBounds(stats, authorityStats, payload),
            startLat = startCoordinates?.first,
            startLon = startCoordinates?.second,
            endLat = endCoordinates?.first,
            endLon = endCoordinates?.second,
        ).takeIf { it.hasValidBounds() }
    }

    /**
     * Returns the string exactly as sent, untrimmed and possibly blank; numbers and booleans give
     * null, unlike firstNonBlankString, which converts them.
     */
    private fun getStringField(source: JsonObject, key: String): String? {
        return source.get(key)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
            ?.takeIf { it.isString }?.asString
    }

    /**
     * Uses the same strict string check as getStringField over several keys and a nullable source;
     * the first key holding a string wins even if that string is blank.
     */
    private fun firstStringValue(source: JsonObject?, vararg keys: String): String? {
        return keys.firstNotNullOfOrNull { key ->
            source?.get(key)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
                ?.takeIf { it.isString }?.asString
        }
    }

    /**
     * The priority order is the admin-division name, then stats, then authority stats, then the
     * top-level payload.
     */
    private fun resolvePlaceName(
        stats: JsonObject?,
        authorityStats: JsonObject?,
        payload: JsonObject,
        endpoint: String,
        administrativeName: String?,
    ): String? {
        return administrativeName
            ?: findStringInObjects(stats, authorityStats, "${endpoint}_place_name")
            ?: findStringAcrossSources(payload, stats, authorityStats, "${endpoint}_place_name")
    }

    /**
     * Labels the source by repeating resolvePlaceName's order with the same blank-skipping lookup,
     * and returns missing when no source has a name.
     */
    private fun resolvePlaceNameSource(
        stats: JsonObject?,
        authorityStats: JsonObject?,
        payload: JsonObject,
        endpoint: String,
        administrativeName: String?,
    ): String {
        return when {
            administrativeName != null -> "authority_admin_division"
            firstNonBlankString(stats, "${endpoint}_place_name") != null -> "stats"
            firstNonBlankString(authorityStats, "${endpoint}_place_name") != null -> "authority_stats"
            firstNonBlankString(payload, "${endpoint}_place_name") != null -> "detail"
            else -> "missing"
        }
    }

    /**
     * An empty array in stats is returned as is and stops the search, so authority-stats segments
     * are then ignored.
     */
    private fun findSegments(
        stats: JsonObject?,
        authorityStats: JsonObject?,
        key: String,
    ): List<JsonElement>? {
        stats?.getJsonArrayList(key)?.let { return it }
        authorityStats?.getJsonArrayList(key)?.let { return it }
        return null
    }

    /**
     * Payload first, then stats, then authority stats.
     */
    private fun findStringAcrossSources(payload: JsonObject?, stats: JsonObject?, authorityStats: JsonObject?, vararg keys: String): String? {
        return firstNonBlankString(payload, *keys) ?: findStringInObjects(stats, authorityStats, *keys)
    }

    private fun findStringInObjects(stats: JsonObject?, authorityStats: JsonObject?, vararg keys: String): String? {
        return firstNonBlankString(stats, *keys) ?: firstNonBlankString(authorityStats, *keys)
    }

    /**
     * Stats and authority stats come before the payload, the reverse of findDoublePreferringStats;
     * after the payload, payload.summary and payload.data.summary are checked.
     */
    private fun findDoubleAcrossSources(
        payload: JsonObject?,
        stats: JsonObject?,
        authorityStats: JsonObject?,
        vararg keys: String,
    ): Double? {
        return findDoubleInObjects(stats, authorityStats, *keys)
            ?: getDoubleValue(payload, *keys)
            ?: getNestedObject(payload, "summary")?.let { getDoubleValue(it, *keys) }
            ?: getNestedObject(payload, "data", "summary")?.let { getDoubleValue(it, *keys) }
    }

    /**
     * Every key is tried in stats before authority stats is read.
     */
    private fun findDoubleInObjects(stats: JsonObject?, authorityStats: JsonObject?, vararg keys: String): Double? {
        return getDoubleValue(stats, *keys) ?: getDoubleValue(authorityStats, *keys)
    }

    /**
     * The top-level payload wins; stats and then authority stats are consulted only when no key
     * has a usable number in the payload.
     */
    private fun findDoublePreferringStats(
        payload: JsonObject,
        stats: JsonObject?,
        authorityStats: JsonObject?,
        vararg keys: String,
    ): Double? {
        return getDoubleValue(payload, *keys) ?: findDoubleInObjects(stats, authorityStats, *keys)
    }

    /**
     * All three keys must be present, even if their values are JSON null; once they are, an
     * unreadable value becomes 0 instead of dropping the whole record.
     */
    private fun parseSyncTimestamps(payload: JsonObject): TrackSyncTimestamps? {
        return if (!payload.has("edit_timestamp") || !payload.has("info_last_update") || !payload.has("track_last_update")) {
            null
        } else {
            TrackSyncTimestamps(
                editTimestamp = getLongValue(payload, "edit_timestamp") ?: 0L,
                infoLastUpdate = getLongValue(payload, "info_last_update") ?: 0L,
                trackLastUpdate = getLongValue(payload, "track_last_update") ?: 0L,
            )
        }
    }

    /**
     * Returns null as soon as a step is missing or not an object, and also when the final value is
     * not an object; with an empty path it returns the source itself if that is an object.
     */
    private fun getNestedObject(source: JsonObject?, vararg path: String): JsonObject? {
        var current: JsonElement? = source
        for (key in path) {
            if (current == null || !current.isJsonObject) return null
            current = current.asJsonObject.get(key)
        }
        return current?.takeIf { it.isJsonObject }?.asJsonObject
    }

    /**
     * Copies the array into a list; a non-array value gives null instead of throwing.
     */
    private fun JsonObject.getJsonArrayList(key: String): List<JsonElement>? {
        return runCatching {
            get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.toList()
        }.getOrNull()
    }

    /**
     * Uses Gson's asString, so numeric values are accepted as text, with 42 becoming "42"; objects
     * and other unconvertible values throw, are caught and fall through to the next key.
     * Whitespace-only strings are skipped.
     */
    private fun firstNonBlankString(source: JsonObject?, vararg keys: String): String? {
        return keys.firstNotNullOfOrNull { key ->
            runCatching {
                source?.get(key)?.takeIf { !it.isJsonNull }?.asString
            }.getOrNull()?.trim()?.takeIf { it.isNotEmpty() }
        }
    }

    /**
     * JSON null and unconvertible values give null instead of an exception.
     */
    private fun getBooleanValue(source: JsonObject, key: String): Boolean? {
        return runCatching { source.get(key)?.takeIf { !it.isJsonNull }?.asBoolean }.getOrNull()
    }

    /**
     * The first key whose value converts to a double is chosen, strings such as "3.5" included.
     * The finite check runs after that choice, so a non-finite first match yields null without
     * trying later keys.
     */
    private fun getDoubleValue(source: JsonObject?, vararg keys: String): Double? {
        return keys.firstNotNullOfOrNull { key ->
            runCatching { source?.get(key)?.takeIf { !it.isJsonNull }?.asDouble }.getOrNull()
        }?.takeIf { it.isFinite() }
    }

    /**
     * Truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
     */
    private fun getIntValue(source: JsonObject?, vararg keys: String): Int? {
        return getDoubleValue(source, *keys)?.toInt()
    }

    /**
     * Goes through a double, so fractions are truncated the same way as in getIntValue.
     */
    private fun getLongValue(source: JsonObject?, vararg keys: String): Long? {
        return getDoubleValue(source, *keys)?.toLong()
    }
}
