package com.brivelin.sixfootPro.biz.tracksync

/**
 * 自动轨迹同步状态。
 */
data class AutoTrackSyncState(
    val trackStates: Map<Long, TrackSyncItemState> = emptyMap(),
    val footprintStates: Map<Long, TrackSyncItemState> = emptyMap(),
    val downloadStates: Map<Long, TrackSyncItemState> = emptyMap(),
    val conflictIds: Set<Long> = emptySet(),
    val versionResolutionIds: Set<Long> = emptySet()
)
