package com.brivelin.sixfootPro.biz.record2.utils

import okhttp3.Request

/**
 * Rules for remote map tiles (written for this build: the object was missing): how a tile request
 * is built, and when downloaded bytes count as a tile. A tile is accepted only from a successful
 * response whose content type is not text/JSON/HTML (a missing type is allowed) and whose bytes
 * decode as an image with positive bounds — servers answer errors with 200 and an HTML or JSON
 * body, which must not be cached as a tile.
 */
object MapTileRequestPolicy {

    /** Builds a GET for [url]; throws IllegalArgumentException when the URL is not http(s). */
    @JvmStatic
    fun buildRequest(url: String, appVersion: String): Request {
        val trimmed = url.trim()
        require(trimmed.startsWith("http://", ignoreCase = true) || trimmed.startsWith("https://", ignoreCase = true)) {
            "unsupported tile url: $url"
        }
        return Request.Builder()
            .url(trimmed)
            .header("User-Agent", "Sixfoot/$appVersion (Android)")
            .header("Accept", "image/*,*/*;q=0.8")
            .get()
            .build()
    }

    @JvmStatic
    fun isAcceptableImage(
        success: Boolean,
        mediaType: String?,
        bytes: ByteArray?,
        decodeBounds: (ByteArray) -> Pair<Int, Int>?,
    ): Boolean = success && isImageMediaType(mediaType) && isValidImage(bytes, decodeBounds)

    @JvmStatic
    fun isAcceptableImage(
        code: Int,
        mediaType: String?,
        bytes: ByteArray?,
        decodeBounds: (ByteArray) -> Pair<Int, Int>?,
    ): Boolean = isAcceptableImage(code in 200..299, mediaType, bytes, decodeBounds)

    @JvmStatic
    fun isValidImage(bytes: ByteArray?, decodeBounds: (ByteArray) -> Pair<Int, Int>?): Boolean {
        if (bytes == null || bytes.isEmpty()) return false
        val bounds = runCatching { decodeBounds(bytes) }.getOrNull() ?: return false
        return bounds.first > 0 && bounds.second > 0
    }

    /** Null/blank types pass (many tile servers send none); text, JSON and HTML types do not. */
    @JvmStatic
    fun isImageMediaType(mediaType: String?): Boolean {
        val type = mediaType?.trim()?.lowercase() ?: return true
        if (type.isEmpty()) return true
        return !(type.startsWith("text/") || "json" in type || "html" in type || "xml" in type && !type.contains("svg"))
    }
}
