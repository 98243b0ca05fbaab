/*
 * Holds track export metadata: title, description, activity, place names, author, source and
 * export time. It converts between three shapes: stored track or detail objects, loose string
 * maps, and ordered key/value lists under either a standard or a legacy key set. Every factory
 * creates its result through the private build, which trims strings to null, clamps non-positive
 * ids, replaces a non-positive export time with the clock and derives a trip URL when no source
 * URL is given. toStandardFields and toLegacyFields emit the same values in the same order, and
 * fromFieldMap reads both key sets, trying legacy keys first.
 */
package com.brivelin.sixfootPro.gpx

import com.google.gson.JsonParser
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.utils.TrackSource

/**
 * 轨迹导出元数据。
 *
 * 同一组信息既可输出为旧版 Sixfoot 字段，也可输出为标准字段。
 */
data class TrackExportMetadata(
    val title: String?,
    val description: String?,
    val activity: String? = null,
    val difficulty: String? = null,
    val startPlaceName: String? = null,
    val endPlaceName: String? = null,
    val authorName: String? = null,
    val authorId: Long = 0L,
    val sourceName: String? = null,
    val sourceUrl: String? = null,
    val exportedAtMillis: Long = System.currentTimeMillis(),
    val sourceId: String? = null,
) {
    /**
     * Returns true if any text field is non-blank or authorId is positive. exportedAtMillis is not
     * checked, so an instance holding only the export time reports false.
     */
    fun hasContent(): Boolean {
        return !(title.isNullOrBlank() &&
            description.isNullOrBlank() &&
            activity.isNullOrBlank() &&
            difficulty.isNullOrBlank() &&
            startPlaceName.isNullOrBlank() &&
            endPlaceName.isNullOrBlank() &&
            authorName.isNullOrBlank() &&
            authorId <= 0L &&
            sourceName.isNullOrBlank() &&
            sourceUrl.isNullOrBlank() &&
            sourceId.isNullOrBlank())
    }

    /**
     * 输出标准字段。
     */
    fun toStandardFields(): List<Pair<String, String>> {
        // Null fields are skipped, but a non-null blank string is still emitted. Values made by
        // build are already trimmed to null, so blanks only appear when the constructor is called
        // directly.
        return buildList {
            title?.let { add(KEY_TITLE to it) }
            description?.let { add(KEY_STORY to it) }
            activity?.let { add(KEY_ACTIVITY to it) }
            difficulty?.let { add(KEY_DIFFICULTY to it) }
            startPlaceName?.let { add(KEY_START_PLACE_NAME to it) }
            endPlaceName?.let { add(KEY_END_PLACE_NAME to it) }
            authorName?.let { add(KEY_AUTHOR to it) }
            // An authorId of 0 or below means no author id. For example, 0 adds no "author_id"
            // entry while 42 adds ("author_id", "42").
            if (authorId > 0L) add(KEY_AUTHOR_ID to authorId.toString())
            sourceName?.let { add(KEY_SOURCE to it) }
            sourceUrl?.let { add(KEY_SOURCE_URL to it) }
            sourceId?.let { add(KEY_SOURCE_ID to it) }
            // The export time is always appended last, so the list is never empty.
            add(KEY_EXPORTED_AT to exportedAtMillis.toString())
        }
    }

    /**
     * 输出旧版 Sixfoot 字段。
     */
    fun toLegacyFields(): List<Pair<String, String>> {
        // Mirrors toStandardFields entry for entry, with the same order and skip rules, so only
        // the key names differ between the two outputs.
        return buildList {
            title?.let { add(LEGACY_KEY_TITLE to it) }
            description?.let { add(LEGACY_KEY_DESCRIPTION to it) }
            activity?.let { add(LEGACY_KEY_ACTIVITY to it) }
            difficulty?.let { add(LEGACY_KEY_DIFFICULTY to it) }
            startPlaceName?.let { add(LEGACY_KEY_START_PLACE_NAME to it) }
            endPlaceName?.let { add(LEGACY_KEY_END_PLACE_NAME to it) }
            authorName?.let { add(LEGACY_KEY_AUTHOR to it) }
            if (authorId > 0L) add(LEGACY_KEY_AUTHOR_ID to authorId.toString())
            sourceName?.let { add(LEGACY_KEY_SOURCE to it) }
            sourceUrl?.let { add(LEGACY_KEY_SOURCE_URL to it) }
            sourceId?.let { add(LEGACY_KEY_SOURCE_ID to it) }
            add(LEGACY_KEY_EXPORTED_AT to exportedAtMillis.toString())
        }
    }

    /**
     * Recomputed from description on every read. description itself keeps its raw, possibly HTML,
     * text because build neither trims nor cleans it.
     */
    val plainDescription: String?
        get() = htmlToPlainText(description)

    companion object {
        const val KEY_TITLE = "title"
        // KEY_STORY is the standard key that carries description.
        const val KEY_STORY = "story"
        const val KEY_ACTIVITY = "activity"
        const val KEY_DIFFICULTY = "difficulty"
        const val KEY_START_PLACE_NAME = "start_place_name"
        const val KEY_END_PLACE_NAME = "end_place_name"
        const val KEY_AUTHOR = "author"
        const val KEY_AUTHOR_ID = "author_id"
        const val KEY_SOURCE = "source"
        const val KEY_SOURCE_URL = "source_url"
        const val KEY_EXPORTED_AT = "exported_at"
        const val KEY_SOURCE_ID = "source_id"
        // build uses this as the default sourceName, and fromTrackDetail uses it as the last
        // fallback.
        const val DEFAULT_SOURCE = "SixFoot"

        // fromFieldMap checks each legacy key before its standard twin.
        const val LEGACY_KEY_TITLE = "SixfootTrackTitle"
        const val LEGACY_KEY_DESCRIPTION = "SixfootTrackDescription"
        const val LEGACY_KEY_ACTIVITY = "SixfootTrackActivity"
        const val LEGACY_KEY_DIFFICULTY = "SixfootTrackDifficulty"
        const val LEGACY_KEY_START_PLACE_NAME = "SixfootStartPlaceName"
        const val LEGACY_KEY_END_PLACE_NAME = "SixfootEndPlaceName"
        const val LEGACY_KEY_AUTHOR = "SixfootTrackAuthor"
        const val LEGACY_KEY_AUTHOR_ID = "SixfootTrackAuthorId"
        const val LEGACY_KEY_SOURCE = "SixfootTrackSource"
        const val LEGACY_KEY_SOURCE_URL = "SixfootTrackSourceUrl"
        const val LEGACY_KEY_EXPORTED_AT = "SixfootExportedAt"
        const val LEGACY_KEY_SOURCE_ID = "SixfootTrackSourceId"

        // Both sets are read only by isKnownKey, which compares case-sensitively, unlike
        // fromFieldMap.
        private val STANDARD_KEYS = setOf(
            KEY_TITLE,
            KEY_STORY,
            KEY_ACTIVITY,
            KEY_DIFFICULTY,
            KEY_START_PLACE_NAME,
            KEY_END_PLACE_NAME,
            KEY_AUTHOR,
            KEY_AUTHOR_ID,
            KEY_SOURCE,
            KEY_SOURCE_URL,
            KEY_EXPORTED_AT,
            KEY_SOURCE_ID
        )

        private val LEGACY_KEYS = setOf(
            LEGACY_KEY_TITLE,
            LEGACY_KEY_DESCRIPTION,
            LEGACY_KEY_ACTIVITY,
            LEGACY_KEY_DIFFICULTY,
            LEGACY_KEY_START_PLACE_NAME,
            LEGACY_KEY_END_PLACE_NAME,
            LEGACY_KEY_AUTHOR,
            LEGACY_KEY_AUTHOR_ID,
            LEGACY_KEY_SOURCE,
            LEGACY_KEY_SOURCE_URL,
            LEGACY_KEY_EXPORTED_AT,
            LEGACY_KEY_SOURCE_ID
        )

        // Case-insensitive. Matches <br>, <br/> and spaced forms, plus opening or closing div, p,
        // li, tr and h1 to h6 tags with attributes. The \b keeps tags such as <pre> or <link> out,
        // so the generic pattern removes those without adding a space.
        private val HTML_BREAK_TAG_REGEX =
            Regex("(?i)<\\s*br\\s*/?>|<\\s*/?\\s*(div|p|li|tr|h[1-6])\\b[^>]*>")
        private val HTML_TAG_REGEX = Regex("<[^>]+>")
        // Also matches newlines and tabs, so a multi-line description collapses to one line.
        private val WHITESPACE_REGEX = Regex("\\s+")

        /**
         * 把 HTML 描述转换为纯文本：`<br/>`、`<div>`、`<p>` 等换行类标签转为空格，去除其余标签，
         * 解码常见 HTML 实体并合并空白；结果为空白时返回 null。
         */
        private fun htmlToPlainText(text: String?): String? {
            // Break-like tags become a space before the generic strip, so text on either side of
            // them does not run together. Example: "<p>a&amp;b</p><br/>c" gives "a&b c".
            if (text == null) return null

            // Entities are decoded only after tags are removed, so an encoded "&lt;b&gt;" survives
            // as the literal text "<b>".
            var plainText = text.replace(HTML_BREAK_TAG_REGEX, " ")
            // Example: "<b>Trail</b>" becomes "Trail", with no space added, unlike break-like
            // tags.
            plainText = plainText.replace(HTML_TAG_REGEX, "")
            // &nbsp; becomes an ordinary space here so that the whitespace collapse below can
            // merge it with its neighbours.
            plainText = plainText
                .replace("&nbsp;", " ")
                .replace("&amp;", "&")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
            // Example: "  a \n\n b  " becomes "a b".
            plainText = plainText.replace(WHITESPACE_REGEX, " ").trim()

            // Input made only of tags or whitespace, such as "<div> </div>", ends blank and
            // returns null, so plainDescription never yields an empty string.
            return plainText.ifBlank { null }
        }

        // sourceName falls back to DEFAULT_SOURCE only when the argument is omitted; an explicit
        // null, as fromFieldMap may pass, stays null. tripId only feeds sourceUrl and is not
        // stored.
        private fun build(
            title: String?,
            description: String?,
            activity: String? = null,
            difficulty: String? = null,
            startPlaceName: String? = null,
            endPlaceName: String? = null,
            authorName: String? = null,
            authorId: Long = 0L,
            sourceName: String? = DEFAULT_SOURCE,
            sourceUrl: String? = null,
            tripId: Long = 0L,
            exportedAtMillis: Long = System.currentTimeMillis(),
            sourceId: String? = null,
        ): TrackExportMetadata {
            // Negative ids collapse to 0, which the field lists and hasContent treat as no author
            // id.
            val normalizedAuthorId = if (authorId > 0L) authorId else 0L
            // A zero or negative timestamp, such as a parsed "0", is replaced by the current time.
            val normalizedExportedAt = if (exportedAtMillis > 0L) {
                exportedAtMillis
            } else {
                System.currentTimeMillis()
            }
            // description passes through untrimmed; every other string goes through trimmedOrNull.
            // A blank sourceUrl falls back to buildTripUrl(tripId).
            return TrackExportMetadata(
                title = title.trimmedOrNull(),
                description = description,
                activity = activity.trimmedOrNull(),
                difficulty = difficulty.trimmedOrNull(),
                startPlaceName = startPlaceName.trimmedOrNull(),
                endPlaceName = endPlaceName.trimmedOrNull(),
                authorName = authorName.trimmedOrNull(),
                authorId = normalizedAuthorId,
                sourceName = sourceName.trimmedOrNull(),
                sourceUrl = sourceUrl.trimmedOrNull() ?: buildTripUrl(tripId),
                exportedAtMillis = normalizedExportedAt,
                sourceId = sourceId.trimmedOrNull()
            )
        }

        // Trimming the domain and its trailing slashes keeps a single slash. A domain ending in
        // "/" with tripId 42 yields that domain plus "/mobile/trip/42/".
        private fun buildTripUrl(tripId: Long): String? {
            // A trip id of 0 or below gives no URL, so sourceUrl stays null.
            if (tripId <= 0L) return null
            return SixfootRetrofit.domains.trim().trimEnd('/') + "/mobile/trip/$tripId/"
        }

        // Example: "  Peak " gives "Peak", while "   " and null both give null.
        private fun String?.trimmedOrNull(): String? {
            val value = this?.trim()
            return value?.takeIf { it.isNotBlank() }
        }

        // Returns the first argument that is non-null and non-blank, untrimmed. fromTrackDetail
        // passes DEFAULT_SOURCE last, so its result there is never null.
        private fun firstNonBlank(vararg values: String?): String? {
            return values.firstNotNullOfOrNull { value ->
                value?.takeIf { it.isNotBlank() }
            }
        }

        fun fromFieldMap(fields: Map<String, String>): TrackExportMetadata {
            // Lowercasing both the map keys and the searched keys makes lookup case-insensitive.
            // If two keys differ only by case, mapKeys keeps the later entry's value.
            val normalized = fields.mapKeys { it.key.lowercase() }

            fun findFirstValue(vararg keys: String): String? {
                return keys.firstNotNullOfOrNull { key -> normalized[key.lowercase()] }
            }

            // Legacy keys are tried first, so a map holding both "SixfootTrackTitle" and "title"
            // uses the legacy value.
            val title = findFirstValue(LEGACY_KEY_TITLE, KEY_TITLE)
            val description = findFirstValue(LEGACY_KEY_DESCRIPTION, KEY_STORY)
            val activity = findFirstValue(LEGACY_KEY_ACTIVITY, KEY_ACTIVITY)
            val difficulty = findFirstValue(LEGACY_KEY_DIFFICULTY, KEY_DIFFICULTY)
            val startPlaceName = findFirstValue(LEGACY_KEY_START_PLACE_NAME, KEY_START_PLACE_NAME)
            val endPlaceName = findFirstValue(LEGACY_KEY_END_PLACE_NAME, KEY_END_PLACE_NAME)
            // The extra author keys are only read here and never written by the field lists.
            val authorName = findFirstValue(
                LEGACY_KEY_AUTHOR,
                KEY_AUTHOR,
                "CreaterName",
                "OriginCreaterName",
                "OriginCreaterNickname"
            )
            // A missing or non-numeric id, such as "abc", becomes 0. A negative number survives
            // here and is clamped by build.
            val authorId = findFirstValue(LEGACY_KEY_AUTHOR_ID, KEY_AUTHOR_ID, "CreaterId", "OriginCreaterId")?.toLongOrNull() ?: 0L
            val sourceName = findFirstValue(LEGACY_KEY_SOURCE, KEY_SOURCE)
            val sourceUrl = findFirstValue(LEGACY_KEY_SOURCE_URL, KEY_SOURCE_URL)
            // An explicit source id wins unless it is "0" after trimming. Otherwise TrackId, then
            // OriginTrackId, is used, but only if it parses to a positive number. Example:
            // source_id "0", TrackId "abc" and OriginTrackId "17" give "17".
            val sourceId = (
                findFirstValue(LEGACY_KEY_SOURCE_ID, KEY_SOURCE_ID)
                    ?.takeIf { it.trim() != "0" }
                    ?: listOf("TrackId", "OriginTrackId")
                        .firstNotNullOfOrNull { key ->
                            findFirstValue(key)
                                ?.takeIf { value -> (value.toLongOrNull() ?: 0L) > 0L }
                        }
                )
            // A missing or non-numeric export time falls back to the current time.
            val exportedAtMillis = findFirstValue(LEGACY_KEY_EXPORTED_AT, KEY_EXPORTED_AT)?.toLongOrNull()
                ?: System.currentTimeMillis()

            // sourceName is passed even when null, so maps without a source key get no
            // DEFAULT_SOURCE. No tripId is passed, so sourceUrl comes only from the map.
            return build(
                title = title,
                description = description,
                activity = activity,
                difficulty = difficulty,
                startPlaceName = startPlaceName,
                endPlaceName = endPlaceName,
                authorName = authorName,
                authorId = authorId,
                sourceName = sourceName,
                sourceUrl = sourceUrl,
                exportedAtMillis = exportedAtMillis,
                sourceId = sourceId
            )
        }

        // Base values come from the table, with start and end place names preferring
        // readSpatialImportValue. For tracks that have a summary or count as imported, the author
        // and source fields are then replaced by what fromFieldMap reads from that summary.
        fun fromTrack(table: RMTrackTable?): TrackExportMetadata {
            // 只保留 summary 中值为字符串的字段
            val spatialImportMetadata = table
                ?.let { extractSpatialImportMetadata(it.segmentedTrackGeoJson, "summary") }
                ?.entrySet()
                ?.mapIndexedNotNull { _, entry ->
                    if (entry.value.isJsonPrimitive && entry.value.asJsonPrimitive.isString) {
                        // Only string primitives are kept. A numeric TrackId stored as a JSON
                        // number is dropped and never reaches fromFieldMap.
                        entry.key to entry.value.asString
                    } else {
                        null
                    }
                }
                ?.associate { it }

            // authorName is always null in the base. The web track id both builds the trip URL
            // and, when positive, becomes sourceId.
            val base = build(
                title = table?.name,
                description = table?.description,
                activity = table?.sportType,
                difficulty = table?.sportDifficult,
                startPlaceName = readSpatialImportValue(table, "startPlaceName") ?: table?.startPlaceName,
                endPlaceName = readSpatialImportValue(table, "endPlaceName") ?: table?.endPlaceName,
                authorName = null,
                authorId = table?.creatorId ?: 0L,
                tripId = table?.webTrackId ?: 0L,
                sourceId = table?.webTrackId?.takeIf { it > 0L }?.toString()
            )

            // A summary alone is enough to take the import path, even when TrackSource.isImported
            // reports false.
            if (table == null ||
                (spatialImportMetadata == null && !TrackSource.isImported(table.source, table.sportType))
            ) {
                return base
            }

            // If the track counts as imported but has no summary, the empty map gives null author
            // name, source name, URL and id, and a 0 author id. The overlay therefore clears the
            // base's DEFAULT_SOURCE, trip URL, creator id and web track id.
            val importMetadata = fromFieldMap(spatialImportMetadata.orEmpty())
            return base.copy(
                authorName = importMetadata.authorName,
                authorId = importMetadata.authorId,
                sourceName = importMetadata.sourceName,
                sourceUrl = importMetadata.sourceUrl,
                sourceId = importMetadata.sourceId
            )
        }

        // id is preferred when positive, otherwise trip_id, and that choice drives both the trip
        // URL and sourceId. Example: id 0 and trip_id 55 give sourceId "55" and a URL ending in
        // "/mobile/trip/55/". data_source is tried before data_srouce.
        fun fromTrackDetail(detail: ResponseTrackDetail?): TrackExportMetadata {
            return build(
                title = detail?.name,
                description = detail?.story,
                activity = detail?.activity,
                difficulty = detail?.difficulty,
                startPlaceName = detail?.start_place_name,
                endPlaceName = detail?.end_place_name,
                authorName = detail?.creator,
                authorId = detail?.creator_id ?: 0L,
                sourceName = firstNonBlank(detail?.data_source, detail?.data_srouce, DEFAULT_SOURCE),
                tripId = detail?.id?.takeIf { it > 0L } ?: detail?.trip_id ?: 0L,
                exportedAtMillis = System.currentTimeMillis(),
                sourceId = (detail?.id?.takeIf { it > 0L } ?: detail?.trip_id)?.takeIf { it > 0L }?.toString()
            )
        }

        /**
         * 判断某个 metadata key 是否属于本模块已知的旧版或标准字段。
         *
         * 输入 key 可能是：
         * - `key`
         * - `prefix:key`
         *
         * 这里统一先截断前缀，再判断 key 本身是否属于已知字段集合。
         */
        fun isKnownKey(key: String?): Boolean {
            // Everything up to the last colon is dropped, so "ns:title" and "a:b:title" both
            // reduce to "title". A key without a colon is used whole, and a null key is not known.
            val shortKey = key?.substringAfterLast(':') ?: return false
            // The check is case-sensitive, so "Title" is not a known key.
            return shortKey in LEGACY_KEYS || shortKey in STANDARD_KEYS
        }

        private fun readSpatialImportValue(table: RMTrackTable?, key: String): String? {
            // Only tracks that count as imported, or whose source is 2, are read. Any other track
            // gets null, so fromTrack keeps the table's own place name.
            if (table == null || (!TrackSource.isImported(table.source, table.sportType) && table.source != 2)) {
                return null
            }

            // Parse or conversion failures, such as invalid JSON, a non-object root or an object
            // value, are swallowed and return null.
            return runCatching {
                // A missing "spatialImportMetadata" object, a missing key or a JSON null value
                // also gives null.
                JsonParser.parseString(table.segmentedTrackGeoJson)
                    .asJsonObject
                    .getAsJsonObject("spatialImportMetadata")
                    ?.get(key)
                    ?.takeIf { !it.isJsonNull }
                    ?.asString
            }.getOrNull()
        }
    }
}
