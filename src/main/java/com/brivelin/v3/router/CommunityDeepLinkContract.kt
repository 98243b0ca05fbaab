/*
 * Validates sixfoot community deep links and extracts their id, returning null for any mismatch
 * instead of throwing.
 */
package com.brivelin.v3.router

import java.net.URI

internal object CommunityDeepLinkContract {
    const val HOST_NAME = "com.brivelin.sixfoot"

    /** Returns the positive community id from a link of the form `sixfoot://<host>/mobile/community/<id>`, else null. */
    fun parseCommunityId(value: String?): Long? {
        val rawValue = value?.takeIf { it.isNotBlank() } ?: return null
        // The URI constructor throws on bad syntax; runCatching turns that into null.
        val uri = runCatching { URI(rawValue) }.getOrNull() ?: return null
        if (!uri.scheme.equals("sixfoot", ignoreCase = true)) {
            return null
        }
        if (!uri.host.equals(HOST_NAME, ignoreCase = true)) {
            return null
        }
        // Dropping empty pieces lets /mobile/community/42/ still split into three segments.
        val segments = uri.rawPath?.split('/')?.filter { it.isNotEmpty() } ?: return null
        if (segments.size != 3 || segments[0] != "mobile" || segments[1] != "community") {
            return null
        }
        // Non-numeric, overflowing or non-positive ids give null.
        return segments[2].toLongOrNull()?.takeIf { it > 0L }
    }
}
