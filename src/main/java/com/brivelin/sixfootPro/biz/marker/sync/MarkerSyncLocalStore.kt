/*
 * Declares the local persistence that marker sync uses, keyed by ownerId in every method: a sync
 * checkpoint and revision, single-marker upserts and deletes, detail records, and applying a
 * pulled page's changes and deletions together.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.brivelin.sixfootPro.biz.marker.model.UserMarker

interface MarkerSyncLocalStore {
    suspend fun getCheckpoint(ownerId: String): MarkerSyncCheckpoint

    suspend fun saveCheckpoint(ownerId: String, checkpoint: MarkerSyncCheckpoint)

    suspend fun updateRevision(ownerId: String, revision: Long)

    suspend fun upsertMarker(
        ownerId: String,
        marker: UserMarker,
        localRevision: Long,
        syncedAt: Long
    )

    suspend fun deleteMarker(ownerId: String, markerId: String)

    suspend fun saveMarkerDetails(ownerId: String, records: List<MarkerDetailRecord>)

    suspend fun applyPage(
        ownerId: String,
        markers: List<UserMarker>,
        deletedIds: List<String>,
        syncedAt: Long
    )

    /**
     * Implementations that do not override this always report zero.
     */
    suspend fun countMarkers(ownerId: String): Int = 0
}
