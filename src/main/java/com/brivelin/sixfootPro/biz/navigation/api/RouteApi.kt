package com.brivelin.sixfootPro.biz.navigation.api

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseTrackMine
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.lib.net.response.ResponseBase
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Track and route requests as suspend calls (RouteApi.java is the same interface as Java sees it
 * compiled; its Kotlin callers need the suspend form).
 */
interface RouteApi {
    @GET("api/v3/trip/{trip_id}/")
    suspend fun getTripDetail(@Path("trip_id") tripId: Long, @Query("richtxt") richtxt: String?): ResponseBase<ResponseTrackDetail>?

    @GET("client2/trip/collected/")
    suspend fun getCollectedTrips(
        @Query("keyword") keyword: String?,
        @Query("page") page: Int,
        @Query("num_page") numPage: Int,
    ): ResponseTrackMine?

    @GET("client2/trip/{trip_id}/trackjson/")
    suspend fun getTripWayPoints(@Path("trip_id") tripId: Long): ResponseWayPoints?

    @GET("route/v1/foot/{coordinates}")
    suspend fun getRoute(
        @Path("coordinates") coordinates: String,
        @Query("overview") overview: String = "full",
        @Query("geometries") geometries: String = "geojson",
    ): OsrmResponse?
}
