/*
 * Derives a video cache key by SHA-256 hashing a versioned string built from a timestamp and the
 * Gson JSON of the export request, returned as 64 lowercase hex characters.
 */
package com.brivelin.v3.detail.track3d

import com.google.gson.GsonBuilder
import java.security.MessageDigest

object Track3DVideoCacheKey {
    private val gson = GsonBuilder()
        .serializeSpecialFloatingPointValues()
        .create()

    /** sessionId 置空后再参与计算，使其不影响缓存 key。 */
    fun computeCacheKey(request: Track3DExportRequest, timestamp: Long): String {
        // Blanking sessionId makes two requests that differ only in session produce the same key.
        val canonicalPayload = request.payload.copy(sessionId = "")
        val canonicalRequest = request.copy(payload = canonicalPayload)
        // Changing the version prefix or the timestamp gives a new key for an otherwise identical
        // request.
        val raw = "video-v4:$timestamp:${gson.toJson(canonicalRequest)}"
        val bytes = MessageDigest.getInstance("SHA-256").digest(raw.toByteArray())
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
