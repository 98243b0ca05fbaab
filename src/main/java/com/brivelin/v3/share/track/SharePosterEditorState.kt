/*
 * Converts between a map of variant ids to background URI strings and its JSON object form,
 * dropping any entry that breaks the id or length rules. Both directions share one per-value
 * length cap and a twelve-entry limit.
 */
package com.brivelin.v3.share.track

import com.google.gson.JsonObject
import com.google.gson.JsonParser

internal object SharePosterEditorState {
    const val MAX_ENTRIES = 12
    const val MAX_JSON_LENGTH = 65536
    const val MAX_JSON_ENTRIES_LENGTH = 4096

    fun parseBackgrounds(
        raw: String?,
        allowedIds: Set<Int>
    ): Map<Int, String> {
        if (raw.isNullOrBlank() || raw.length > MAX_JSON_LENGTH) return emptyMap()
        return runCatching {
            val object_ = JsonParser.parseString(raw).asJsonObject
            // More than twelve keys makes require throw, and runCatching then returns an empty map
            // rather than a truncated one.
            require(object_.size() <= MAX_ENTRIES)
            object_.entrySet().mapNotNull { (key, value) ->
                val variantId = key.toIntOrNull()
                    ?.takeIf { it in allowedIds }
                    ?: return@mapNotNull null
                if (!value.isJsonPrimitive || !value.asJsonPrimitive.isString) return@mapNotNull null
                val uri = value.asString
                if (uri.isBlank() || uri.length > MAX_JSON_ENTRIES_LENGTH) return@mapNotNull null
                variantId to uri
            }.toMap()
        }.getOrDefault(emptyMap())
    }

    fun toJson(backgrounds: Map<Int, String>): String {
        val object_ = JsonObject()
        // Invalid entries are filtered out before take, so they use none of the twelve slots.
        backgrounds.asSequence()
            .filter { (variantId, uri) ->
                variantId > 0 &&
                    uri.isNotBlank() &&
                    uri.length <= MAX_JSON_ENTRIES_LENGTH
            }
            .take(MAX_ENTRIES)
            .forEach { (variantId, uri) -> object_.addProperty(variantId.toString(), uri) }
        return object_.toString()
    }
}
