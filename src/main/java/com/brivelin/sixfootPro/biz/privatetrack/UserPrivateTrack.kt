/*
 * Holds one user's private track as immutable values: where its PBF data lives (asset id, local
 * URI, resolved URL, byte size), its bounds and footprints, its timestamps, and its revision,
 * mutation and sync-state fields.
 */
package com.brivelin.sixfootPro.biz.privatetrack

import com.brivelin.sixfootPro.biz.marker.model.MarkerSyncState

/**
 * Being a data class, equality compares every constructor field, and copy() is how a changed
 * record is made.
 */
data class UserPrivateTrack(
    val id: String,
    val ownerId: String,
    val trackType: PrivateTrackType,
    val pbfAssetId: String,
    val localPbfUri: String,
    val resolvedPbfUrl: String,
    val pbfSizeBytes: Long,
    val source: String,
    val name: String,
    val bounds: PrivateTrackBounds,
    val summaryJson: String,
    val footprints: List<PrivateTrackFootprint>,
    val createdAt: Long,
    val updatedAt: Long,
    val deletedAt: Long,
    val localRevision: Long,
    val revision: Long,
    val mutationId: String,
    val syncState: MarkerSyncState,
    val lastSyncedAt: Long
)
