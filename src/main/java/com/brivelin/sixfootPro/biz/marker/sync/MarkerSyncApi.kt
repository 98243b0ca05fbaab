/*
 * Describes, for Retrofit, the server calls that sync a user's markers: a paged pull, and writes,
 * deletes and photo calls keyed by marker id. Each is a suspend function that returns the raw
 * Response around a SpatialApiEnvelope, so the caller checks the HTTP status and unwraps the
 * envelope.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.brivelin.sixfootPro.biz.spatial.SpatialApiEnvelope
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface MarkerSyncApi {
    /**
     * The version token travels in the query string, next to the marker id in the path.
     */
    @DELETE("v5/api/user/markers/{markerId}")
    suspend fun deleteMarker(@Path("markerId") markerId: String, @Query("versionToken") versionToken: String): Response<SpatialApiEnvelope<MarkerDeleteResponseDto>>

    @POST("v5/api/user/markers/details")
    suspend fun fetchMarkerDetails(@Body request: MarkerDetailsRequestDto): Response<SpatialApiEnvelope<MarkerDetailsResponseDto>>

    /**
     * Retrofit leaves a null query parameter out of the URL, so afterRevision, pageToken and
     * targetRevision are each sent only when set.
     */
    @GET("v5/api/user/markers/sync")
    suspend fun fetchSyncPage(
        @Query("pageSize") pageSize: Int,
        @Query("afterRevision") afterRevision: Long?,
        @Query("pageToken") pageToken: String?,
        @Query("targetRevision") targetRevision: Long?
    ): Response<SpatialApiEnvelope<MarkerSyncResponseDto>>

    @POST("v5/api/user/markers/{markerId}/photos/prepare")
    suspend fun prepareMarkerPhotos(@Path("markerId") markerId: String, @Body request: MarkerPhotoPrepareRequestDto): Response<SpatialApiEnvelope<MarkerPhotoPrepareResponseDto>>

    @POST("v5/api/user/markers/{markerId}/photos/resolve")
    suspend fun resolveMarkerPhotos(@Path("markerId") markerId: String, @Body request: MarkerPhotoResolveRequestDto): Response<SpatialApiEnvelope<MarkerPhotoResolveResponseDto>>

    @PUT("v5/api/user/markers/{markerId}")
    suspend fun updateMarker(@Path("markerId") markerId: String, @Body request: MarkerPutRequestDto): Response<SpatialApiEnvelope<MarkerPutResponseDto>>
}
