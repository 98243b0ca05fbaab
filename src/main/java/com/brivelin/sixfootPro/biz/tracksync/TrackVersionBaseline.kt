/*
 * Holds what was known about a track's cloud copy at its last sync. Every field has a blank, zero,
 * false, empty or null default, so a fresh instance stands for a baseline with nothing known.
 */
package com.brivelin.sixfootPro.biz.tracksync

/**
 * 轨迹本地上次成功与云端同步后的版本基线。
 */
data class TrackVersionBaseline(
    val objectKey: String = "",
    val infoLastUpdate: Long = 0L,
    val authorityRevision: Long = 0L,
    val timestamps: TrackSyncTimestamps? = null,
    val timezone: String = "",
    val isPublic: Boolean = true,
    val syncedFootprintCount: Int = 0,
    val footprintVersions: List<String> = emptyList(),
    val remoteFootprintEditPending: Boolean = false,
    val manualSyncRequired: Boolean = false,
    /** 待确认的远端时间戳，仅在 [manualSyncRequired] 时生效 */
    val pendingRemoteTimestamps: TrackSyncTimestamps? = null,
) {
    /** 需手动同步且有待确认时间戳时取其更新时间，否则为 0 */
    val pendingRemoteUpdate: Long
        get() {
            // For example, with manualSyncRequired false the result is 0 even when pending
            // timestamps are stored.
            if (manualSyncRequired) {
                val pending = pendingRemoteTimestamps
                if (pending != null) {
                    return pending.firstPositive()
                }
            }
            return 0L
        }
}
