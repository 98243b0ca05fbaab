/*
 * Loads the share template list by trying candidate URLs in order and returning the first response
 * that parses to a non-empty list. URL listing, fetching and logging are injected as functions, so
 * this class holds only the retry and parsing rules. A body may be a bare JSON array, or an object
 * whose data is either an array or an object holding detail_share_cards. Entries without a
 * positive template id are dropped, and a response that ends up empty counts as a failure so the
 * next URL is tried.
 */
package com.brivelin.v3.share.track

import com.brivelin.core.network.NetworkError
import com.brivelin.core.network.NetworkResult
import org.json.JSONArray
import org.json.JSONObject

internal class ShareTrackTemplateAdapter(
    private val urlsProvider: () -> Iterable<String>,
    private val bodyFetcher: (String) -> NetworkResult<String>,
    private val logger: (String) -> Unit = {},
) {
    fun loadTemplates(): NetworkResult<List<ShareTemplateItemDto>> {
        // Each failing URL overwrites this, so the returned error describes the last URL tried. If
        // there are no URLs, the result is an Unknown error.
        var lastError: NetworkError? = null
        for (url in urlsProvider()) {
            when (val body = bodyFetcher(url)) {
                is NetworkResult.Success -> {
                    val templates = parseTemplateResponse(body.data)
                    if (templates != null) return NetworkResult.Success(templates)
                    // A successful fetch that yields no templates is recorded as a Parse error and
                    // the loop moves on to the next URL.
                    lastError = NetworkError.Parse("parse failed $url")
                }
                is NetworkResult.Failure -> {
                    lastError = body.error
                    logger("$url ${body.error.message}")
                }
            }
        }
        return NetworkResult.Failure(lastError ?: NetworkError.Unknown(message = "all template URLs failed"))
    }

    private fun parseTemplateResponse(body: String): List<ShareTemplateItemDto>? {
        // Any exception from the JSON constructors or from the status check is caught here. It is
        // logged with the first 120 characters of the body, and the response counts as
        // unparseable.
        return try {
            val trimmed = body.trim()
            if (trimmed.startsWith("[")) {
                parseTemplateArray(JSONArray(body))
            } else {
                val json = JSONObject(body)
                val array = extractTemplateArray(json) ?: return null
                if (array.length() == 0) return null
                parseTemplateArray(array)
            }
        } catch (ex: Exception) {
            logger("parse: ${ex.message} snip=${body.take(120)}")
            null
        }
    }

    private fun parseTemplateArray(array: JSONArray): List<ShareTemplateItemDto>? {
        val out = mutableListOf<ShareTemplateItemDto>()
        for (i in 0 until array.length()) {
            // Array entries that are not JSON objects are skipped rather than failing the whole
            // list.
            val item = array.optJSONObject(i) ?: continue
            parseTemplateItem(item)?.let(out::add)
        }
        // Returns null when no entry survived, which loadTemplates treats as a parse failure.
        return out.takeIf { it.isNotEmpty() }
    }

    private fun extractTemplateArray(json: JSONObject): JSONArray? {
        // Int.MIN_VALUE marks an absent or non-numeric status. Any other non-zero status throws,
        // which parseTemplateResponse turns into null. A non-zero code, by contrast, is only
        // logged.
        val status = json.optInt("status", Int.MIN_VALUE)
        if (status != Int.MIN_VALUE && status != 0) throw IllegalStateException("config/all status=$status")
        val code = json.optInt("code", Int.MIN_VALUE)
        if (code != Int.MIN_VALUE && code != 0) logger("code=$code (still trying to parse data)")
        // An array under data takes priority over the nested object form.
        json.optJSONArray("data")?.let { return it }
        val dataObject = json.optJSONObject("data") ?: return null
        return dataObject.optJSONArray("detail_share_cards")
    }

    private fun parseTemplateItem(item: JSONObject): ShareTemplateItemDto? {
        val id = readTemplateId(item) ?: return null
        // An id of 0 or below is rejected just like a missing one.
        if (id <= 0) return null
        return ShareTemplateItemDto(
            templateId = id,
            title = item.optTrimmedString("title") ?: "",
            thumbnail = item.optTrimmedString("thumbnail") ?: "",
            logo = item.optTrimmedString("logo") ?: "",
            backgroundImage = item.optTrimmedString("backgroundImage") ?: "",
            dataTextColor = item.optTrimmedString("dataTextColor") ?: "",
            tipTextColor = item.optTrimmedString("tipTextColor") ?: "",
            showText = item.optBoolean("showText", false),
            trackLineWidth = item.optJSONObject("track")?.optDouble("lineWidth", 4.0)?.toFloat() ?: 4f,
            trackLineColor = item.optJSONObject("track")?.optTrimmedString("lineColor") ?: "",
        )
    }

    private fun readTemplateId(item: JSONObject): Int? {
        // Returns null when the key is absent or explicitly null. A number is truncated (3.7
        // becomes 3), a padded string like " 12 " becomes 12, and "abc" gives null.
        if (!item.has("templateId") || item.isNull("templateId")) return null
        val value = try {
            item.get("templateId")
        } catch (e: Exception) {
            return null
        }
        return when (value) {
            is Number -> value.toInt()
            is String -> value.trim().toIntOrNull()
            else -> null
        }
    }

    // Only string values are accepted; numbers or objects under the key give null instead of being
    // converted.
    private fun JSONObject.optTrimmedString(name: String): String? =
        when (val value = opt(name)) {
            is String -> value.trim()
            else -> null
        }
}
