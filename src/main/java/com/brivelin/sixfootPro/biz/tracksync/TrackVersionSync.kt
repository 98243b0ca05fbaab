/*
 * Track sync helpers: a length-prefixed content key, a guarded reset of remote ids and sync
 * status, a retry loop limited to trip-missing errors, and baseline transitions. A baseline is
 * built from a remote snapshot by toBaseline, then replaced through copy by the with* functions,
 * which differ in how they set manualSyncRequired and pendingRemoteTimestamps.
 */
package com.brivelin.sixfootPro.biz.tracksync

import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMTrackTable

internal fun buildContentKey(
    identity: String,
    contentType: String,
    title: String,
    content: String,
    permission: String
): String {
    // Each value is trimmed and prefixed with its length so field boundaries stay distinct:
    // ("ab","c") gives "2:ab1:c" while ("a","bc") gives "1:a2:bc".
    return listOf(identity, contentType, title, content, permission)
        .joinToString("") { value ->
            val text = value.trim()
            "${text.length}:$text"
        }
}

// 清除远端 id，并重置轨迹与足迹的同步状态（状态为 5 的足迹保持不变）
internal fun resetSyncState(
    track: RMTrackTable,
    footprints: Iterable<RMFootprintTable>,
    expectedWebTrackId: Long,
    lastUpdateTime: Long
): Boolean {
    // Changes nothing and returns false when the expected id is non-positive or the track now
    // holds a different webTrackId.
    if (expectedWebTrackId <= 0L || track.webTrackId != expectedWebTrackId) {
        return false
    }
    track.webTrackId = 0L
    track.syncStatus = 1.toByte()
    track.lastUpdateTime = lastUpdateTime
    footprints.forEach { footprint ->
        footprint.webId = 0L
        if (footprint.syncStatus != 5.toByte()) {
            footprint.syncStatus = 1.toByte()
        }
    }
    return true
}

// 仅在 RemoteTrackMissingPolicy 认可的错误上按 retryDelaysMs 重试，其余错误直接抛出
internal fun <T> retryWithBackoff(
    retryEnabled: Boolean,
    retryDelaysMs: List<Long>,
    sleeper: (Long) -> Unit,
    block: () -> T
): T? {
    if (!retryEnabled) return block()

    // Delays [1000, 2000] give three attempts, sleeping 1000 then 2000 ms between them; the return
    // inside repeat exits the whole function.
    val attempts = retryDelaysMs.size + 1
    repeat(attempts) { attempt ->
        try {
            return block()
        } catch (error: Throwable) {
            if (!RemoteTrackMissingPolicy.isTripMissingError(error)) {
                throw error
            }

            // After the last attempt there is no delay left, so a trip that is still missing
            // yields null.
            val delayMs = retryDelaysMs.getOrNull(attempt) ?: return null
            sleeper(delayMs)
        }
    }
    return null
}

internal fun TrackRemoteVersionSnapshot.toBaseline(
    manualSyncRequired: Boolean = false
): TrackVersionBaseline {
    return TrackVersionBaseline(
        objectKey = objectKey,
        infoLastUpdate = infoLastUpdate,
        authorityRevision = authorityRevision,
        timestamps = timestamps,
        timezone = TrackVersionConflictPolicy.normalizeTimezone(timezone),
        isPublic = isPublic,
        syncedFootprintCount = footprints.size,
        footprintVersions = footprints.map { it.canonicalString() }.sorted(),
        manualSyncRequired = manualSyncRequired
    )
}

internal fun TrackVersionBaseline.withTimestamps(
    timestamps: TrackSyncTimestamps
): TrackVersionBaseline {
    return copy(
        infoLastUpdate = timestamps.infoLastUpdate,
        timestamps = timestamps,
        manualSyncRequired = false,
        pendingRemoteTimestamps = null
    )
}

internal fun TrackVersionBaseline.withSyncedTimestamps(
    timestamps: TrackSyncTimestamps
): TrackVersionBaseline {
    return copy(
        manualSyncRequired = true,
        pendingRemoteTimestamps = timestamps
    )
}

/**
 * remoteFootprintEditPending is sticky: a false conflict never clears an earlier true.
 */
internal fun TrackVersionBaseline.withConflictFlag(
    conflict: Boolean
): TrackVersionBaseline {
    return copy(
        remoteFootprintEditPending = remoteFootprintEditPending || conflict,
        manualSyncRequired = true,
        pendingRemoteTimestamps = null
    )
}
