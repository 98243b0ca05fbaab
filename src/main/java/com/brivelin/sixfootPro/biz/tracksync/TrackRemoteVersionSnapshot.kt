/*
 * Holds an immutable copy of a track's remote state: its metadata, visibility, footprint versions
 * and sync timestamps, keyed by objectKey.
 */
package com.brivelin.sixfootPro.biz.tracksync

internal data class TrackRemoteVersionSnapshot(
    val objectKey: String,
    val infoLastUpdate: Long,
    val authorityRevision: Long,
    val title: String,
    val story: String,
    val activity: String,
    val difficulty: String,
    val timezone: String,
    val isPublic: Boolean,
    val footprints: List<TrackFootprintVersion>,
    val timestamps: TrackSyncTimestamps
)
