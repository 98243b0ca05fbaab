/*
 * Gives search config two helpers: one turns a base URL into a canonical cache key, the other
 * reads the show-search flag from a JSON value.
 */
@file:JvmName("SearchConfigRepositoryKt")

package com.brivelin.v2.biz.flutter

import com.google.gson.JsonElement
import java.net.URI
import java.util.Locale

internal fun normalizeSearchConfigBaseUrl(baseUrl: String): String {
    val trimmed = baseUrl.trim().ifEmpty { "https://www.trail.example/" }
    return try {
        val uri = URI(trimmed)
        val scheme = requireNotNull(uri.scheme).lowercase(Locale.ROOT)
        val host = requireNotNull(uri.host).lowercase(Locale.ROOT)
        val port = if (
            (scheme == "https" && uri.port == 443) || (scheme == "http" && uri.port == 80)
        ) {
            -1
        } else {
            uri.port
        }
        val path = uri.path.orEmpty().trimEnd('/') + '/'
        URI(scheme, null, host, port, path, null, null).toString()
    } catch (_: Exception) {
        // This path is taken when parsing fails or the scheme or host is missing, and it only
        // forces a single trailing slash.
        trimmed.trimEnd('/') + '/'
    }
}

internal fun parseShowSearchJx(element: JsonElement?): Boolean? {
    if (element == null || !element.isJsonPrimitive) return null
    val primitive = element.asJsonPrimitive
    return when {
        primitive.isBoolean -> primitive.asBoolean
        // Only "true" or "false" match here, ignoring case and surrounding spaces, so " TRUE "
        // gives true while numbers give null.
        primitive.isString -> when (primitive.asString.trim().lowercase(Locale.ROOT)) {
            "true" -> true
            "false" -> false
            else -> null
        }
        else -> null
    }
}
