/*
 * Declares the suspend Retrofit endpoints used by the track picker and the reference import. They
 * cover a trip's way points, detail, footprints and streamed PBF track data, plus a search of
 * collected tracks and the v5 track search. Every return type is nullable, so callers must handle
 * a null result as well as any exception the call throws. getTrackPbf defaults speed_type to "m"
 * unless the caller passes another value.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseTrackMine
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.lib.net.response.ResponseBase
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Retrofit service of the track picker and the reference-track import (suspend functions; the
 * source was the decompiled Java form of this Kotlin interface, which Kotlin callers cannot call).
 */
interface TrackApi {

    /**
     * This route and getTrackWayPointsV3 both return ResponseWayPoints, through different paths.
     */
    @GET("client2/trip/{trip_id}/trackjson/")
    suspend fun getTrackJson(@Path("trip_id") tripId: Long): ResponseWayPoints?

    @GET("api/v3/trip/{trip_id}/")
    suspend fun getTrackDetail(
        @Path("trip_id") tripId: Long,
        @Query("richtxt") richtxt: String?,
    ): ResponseBase<ResponseTrackDetail>?

    @GET("client2/trip/collected/")
    suspend fun searchCollectedTracks(
        @Query("keyword") keyword: String?,
        @Query("page") page: Int,
        @Query("num_page") numPage: Int,
    ): ResponseTrackMine?

    @Streaming
    @GET("v4/api/trip/{trip_id}/trackpbf")
    suspend fun getTrackPbf(
        @Path("trip_id") tripId: Long,
        @Query("speed_type") speedType: String = "m",
    ): ResponseBody?

    @GET("api/v3/trip/{trip_id}/trackjson/")
    suspend fun getTrackWayPointsV3(@Path("trip_id") tripId: Long): ResponseWayPoints?

    @POST("v5/api/search/trip")
    suspend fun searchTracksV5(@Body request: TrackSearchV5Request): TrackSearchV5Response?

    @GET("api/v3/trip/{trip_id}/footprint/")
    suspend fun getTrackFootprints(
        @Path("trip_id") tripId: Long,
        @Query("page_size") pageSize: Int,
    ): ResponseBase<List<ResponseFootprintDetail>>?
}
