/*
 * Keeps sets of photo URLs in memory, keyed by owner, marker and photo, and gives each set its own
 * expiry time from an injectable clock. Expired entries are removed only when they are read, with
 * no background sweep.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import java.util.concurrent.ConcurrentHashMap

class MarkerPhotoUrlCache(
        private val now: () -> Long = System::currentTimeMillis
) {

    private data class Entry(val urls: MarkerPhotoUrls, val expiresAt: Long)

    private val entries = ConcurrentHashMap<String, Entry>()

    fun get(ownerId: String, markerId: String, photoId: String): MarkerPhotoUrls? {
        val key = key(ownerId, markerId, photoId)
        val entry = entries[key] ?: return null
        if (entry.expiresAt <= now()) {
            // The two-argument remove deletes the entry only if it is still this expired entry, so
            // a fresh entry that another thread just stored survives.
            entries.remove(key, entry)
            return null
        }
        return entry.urls
    }

    fun put(
            ownerId: String,
            markerId: String,
            photoId: String,
            urls: MarkerPhotoUrls,
            ttlSeconds: Long
    ) {
        // A negative TTL becomes zero, so the entry counts as expired on any later get.
        val ttlMs = (ttlSeconds * 1000L).coerceAtLeast(0)
        entries[key(ownerId, markerId, photoId)] = Entry(urls, now() + ttlMs)
    }

    fun removeOwner(ownerId: String) {
        entries.keys.removeAll { it.startsWith("$ownerId:") }
    }

    private fun key(ownerId: String, markerId: String, photoId: String): String {
        return "$ownerId:$markerId:$photoId"
    }
}
