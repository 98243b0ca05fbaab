/*
 * Builds and parses travel-place keys of the form prefix:scope:id, where the scope is local,
 * remote or selection. For example, local(42) gives "travel:local:42", and parse reverses it into
 * Parsed(42, isLocal = true, isSelection = false).
 */
package com.brivelin.v2.biz.offline

import com.brivelin.v2.biz.flutter.OfflineMapRecord

/**
 * 旅行地 key 的显式形态：
 *
 * - `travel:selection:{id}`
 * - `travel:local:{id}`
 * - `travel:remote:{id}`
 */
object OfflineTravelKeys {
    private const val PREFIX = "travel"
    private const val SCOPE_LOCAL = "local"
    private const val SCOPE_REMOTE = "remote"
    const val SCOPE_SELECTION = "selection"

    data class Parsed(
        val id: Long,
        val isLocal: Boolean,
        val isSelection: Boolean,
    )

    fun local(id: Long): String = "$PREFIX:$SCOPE_LOCAL:$id"

    fun remote(id: Long): String = "$PREFIX:$SCOPE_REMOTE:$id"

    fun selection(id: Long): String = "$PREFIX:$SCOPE_SELECTION:$id"

    /**
     * Selection takes precedence over isFromDb. For example, primary(5, isFromDb = true,
     * isSelection = true) gives "travel:selection:5".
     */
    fun primary(remoteId: Long, isFromDb: Boolean, isSelection: Boolean = false): String = when {
        isSelection -> selection(remoteId)
        isFromDb -> local(remoteId)
        else -> remote(remoteId)
    }

    fun parse(raw: String?): Parsed? {
        // Null becomes an empty string, which splits into a single part and so returns null.
        // Surrounding spaces are trimmed before splitting.
        val text = raw?.trim().orEmpty()
        val parts = text.split(":")
        if (parts.size != 3 || parts[0] != PREFIX) return null
        val id = parts[2].toLongOrNull() ?: return null
        // Zero and negative ids are rejected, so "travel:local:0" parses to null.
        if (id <= 0L) return null
        return when (parts[1]) {
            SCOPE_LOCAL -> Parsed(id = id, isLocal = true, isSelection = false)
            SCOPE_REMOTE -> Parsed(id = id, isLocal = false, isSelection = false)
            // A selection key is never marked local.
            SCOPE_SELECTION -> Parsed(id = id, isLocal = false, isSelection = true)
            else -> null
        }
    }

    fun resolveFromRecord(record: OfflineMapRecord): Parsed? {
        // The record's place is parsed only when travelKey is absent or does not parse.
        return parse(record.travelKey) ?: parse(record.place)
    }
}
