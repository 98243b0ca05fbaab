package com.brivelin.sixfootPro.biz.ref

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity
import com.brivelin.sixfootPro.models.RMTrackTable

/**
 * Source for reference-track share and detail actions.
 */
data class ReferenceTrackActionSource(
    val identity: TrackingTrackIdentity,
    val webTrackId: Long,
    val title: String,
    val description: String,
    val imageUrl: String,
    val isOwnedByCurrentUser: Boolean,
    val isPlanned: Boolean,
    val canShare: Boolean,
    val detailTargetIdentity: TrackingTrackIdentity,
    val isSyncing: Boolean,
    val isContinueRecord: Boolean,
    val shareBlockMessage: String?,
    val localDetail: RMTrackTable? = null,
    val remoteDetail: ResponseTrackDetail? = null,
    val pointCount: Int = 0,
    val remotePoints: List<DoubleArray> = emptyList(),
    val remoteFootprints: List<ResponseFootprintDetail> = emptyList(),
    val remoteFootprintsAvailable: Boolean = false,
    val geometryIncluded: Boolean = false,
    val accountId: Long = 0L,
)
