/*
 * Declares per-owner storage for user markers: a Flow that keeps emitting the owner's marker list,
 * suspend reads by owner or id, and writes that report a MarkerWriteResult.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.sixfootPro.biz.marker.model.MarkerCoordinate
import com.brivelin.sixfootPro.biz.marker.model.MarkerDraft
import com.brivelin.sixfootPro.biz.marker.model.MarkerWriteResult
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import kotlinx.coroutines.flow.Flow

interface MarkerRepository {
    fun observeMarkers(ownerId: String): Flow<List<UserMarker>>
    suspend fun listMarkers(ownerId: String): List<UserMarker>
    suspend fun findMarker(ownerId: String, markerId: String): UserMarker?
    suspend fun saveMarker(ownerId: String, draft: MarkerDraft): MarkerWriteResult
    /**
     * By default each draft is saved with saveMarker, one at a time in list order, so result i
     * belongs to draft i; an empty list returns an empty list.
     */
    suspend fun saveMarkers(ownerId: String, drafts: List<MarkerDraft>): List<MarkerWriteResult> {
        return drafts.map { saveMarker(ownerId, it) }
    }
    /**
     * Returns null unless an implementation overrides it.
     */
    suspend fun createMarker(
        ownerId: String,
        name: String,
        coordinate: MarkerCoordinate,
        accuracyM: Double,
    ): UserMarker? = null

    suspend fun update(
        ownerId: String,
        markerId: String,
        versionToken: Long,
        draft: MarkerDraft,
    ): MarkerWriteResult

    suspend fun delete(ownerId: String, ids: Set<String>)
}
