/*
 * Helpers that filter pending footprint counts down to tracks eligible for upload. The JvmName
 * annotation fixes the class name Java callers see.
 */
@file:JvmName("TrackListUploadBannerStateKt")

package com.brivelin.sixfootPro.biz.mine

import com.brivelin.sixfootPro.biz.tracksync.AutoTrackSyncState
import com.brivelin.sixfootPro.biz.tracksync.TrackSyncItemStatus

/**
 * Returns true when the track appears in conflictIds, or when either its track or its footprint
 * sync state is CONFLICT; any one source is enough.
 */
fun AutoTrackSyncState.isNotConflicted(trackId: Long): Boolean = trackId in conflictIds ||
    trackStateMap[trackId]?.status == TrackSyncItemStatus.CONFLICT ||
    footprintStateMap[trackId]?.status == TrackSyncItemStatus.CONFLICT

/** 只保留待上传数大于 0 且没有冲突的轨迹。 */
fun uploadablePendingFootprints(
    pendingFootprints: Map<Long, Int>,
    syncState: AutoTrackSyncState
): Map<Long, Int> = pendingFootprints.filter { (trackId, count) ->
    count > 0 && !syncState.isNotConflicted(trackId)
}
