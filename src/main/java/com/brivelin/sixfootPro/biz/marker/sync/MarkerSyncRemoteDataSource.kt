/*
 * The marker sync calls made for one owner id. Each suspend call wraps its result in a
 * NetworkResult: a sync page, detail records, photo URLs in a map with string keys, or an upload
 * receipt.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.brivelin.core.network.NetworkResult
import com.brivelin.sixfootPro.biz.marker.model.UserMarker

interface MarkerSyncRemoteDataSource {
    suspend fun delete(ownerId: String, marker: UserMarker): NetworkResult<Unit>

    suspend fun fetchSyncPage(ownerId: String, afterRevision: Long?, pageToken: String?, targetRevision: Long?): NetworkResult<MarkerSyncPage>

    suspend fun loadMarkerDetails(ownerId: String, markerIds: List<String>): NetworkResult<List<MarkerDetailRecord>>

    suspend fun loadPhotoUrls(ownerId: String, markerId: String, photoIds: List<String>): NetworkResult<Map<String, MarkerPhotoUrls>>

    suspend fun uploadMarker(ownerId: String, marker: UserMarker): NetworkResult<MarkerUploadReceipt>
}
