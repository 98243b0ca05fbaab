package com.brivelin.sixfootPro.biz.privatetrack

import com.brivelin.sixfootPro.biz.spatial.SpatialApiEnvelope
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Both calls return Retrofit's Response, so a non-2xx status reaches the caller as a value instead
 * of an exception. (Kotlin form of the decompiled PrivateTrackApi.java, which stays out.)
 */
interface PrivateTrackApi {
    /** Pulls one page from the position given by cursor. */
    @GET("v5/api/user/private-tracks/pull")
    suspend fun pullPrivateTracks(@Query("cursor") cursor: String): Response<SpatialApiEnvelope<PrivateTrackPullResponseDto>>

    /** Sends the request as the JSON body of a POST. */
    @POST("v5/api/user/private-tracks/push")
    suspend fun pushPrivateTracks(@Body request: PrivateTrackPushRequestDto): Response<SpatialApiEnvelope<PrivateTrackPushResponseDto>>
}
