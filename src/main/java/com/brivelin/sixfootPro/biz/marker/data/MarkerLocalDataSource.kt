/*
 * Declares local storage of a user's markers keyed by owner id: an observable Flow, one-shot loads
 * and lookups, saves, and deletion of an id set with a revision.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.sixfootPro.biz.marker.model.UserMarker

import kotlinx.coroutines.flow.Flow

interface MarkerLocalDataSource {
    fun observeMarkers(ownerId: String): Flow<List<UserMarker>>
    suspend fun loadMarkers(ownerId: String): List<UserMarker>
    suspend fun findMarker(ownerId: String, markerId: String): UserMarker?
    suspend fun saveMarker(marker: UserMarker)
    /**
     * The default saves each marker in turn through saveMarker.
     */
    suspend fun saveMarkers(markers: List<UserMarker>) = markers.forEach { saveMarker(it) }
    suspend fun deleteMarkers(ownerId: String, markerIds: Set<String>, revision: Long)
}
