package com.brivelin.sixfootPro.biz.privatetrack

import com.brivelin.core.network.NetworkResult

/**
 * Failures come back as NetworkResult values rather than thrown exceptions. Every call is scoped
 * to one trackedUserId. (Kotlin form of the decompiled .java, which stays out.)
 */
interface PrivateTrackRemoteDataSource {
    suspend fun fetchPullPage(trackedUserId: String, cursor: String): NetworkResult<PrivateTrackPullPage>

    suspend fun pushTracks(trackedUserId: String, tracks: List<UserPrivateTrack>): NetworkResult<PrivateTrackPushBatch>
}
