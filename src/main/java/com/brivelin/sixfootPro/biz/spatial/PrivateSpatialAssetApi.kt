/*
 * Declares the Retrofit calls of the private upload flow. createUploadSession opens a session,
 * requestUploadParts and completeUploadSession act on it through the sessionId path segment, and
 * getUploadSession reads it back. resolveAssets is a separate POST. Every call is a suspend
 * function returning the raw Response around a SpatialApiEnvelope, so callers check HTTP status
 * and envelope separately.
 */
package com.brivelin.sixfootPro.biz.spatial

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** Private asset upload sessions and download-URL resolution. (Kotlin form of the decompiled .java, which stays out.) */
interface PrivateSpatialAssetApi {
    @POST("v5/api/user/assets/resolve")
    suspend fun resolveAssets(@Body resolveRequestDto: AssetResolveRequestDto): Response<SpatialApiEnvelope<AssetResolveResponseDto>>

    @POST("v5/api/user/uploads/sessions")
    suspend fun createUploadSession(@Body sessionCreateDto: UploadSessionCreateDto): Response<SpatialApiEnvelope<UploadSessionDto>>

    @POST("v5/api/user/uploads/sessions/{sessionId}/parts")
    suspend fun requestUploadParts(
        @Path("sessionId") sessionId: String,
        @Body partsRequestDto: UploadPartsRequestDto,
    ): Response<SpatialApiEnvelope<UploadPartsResponseDto>>

    @POST("v5/api/user/uploads/sessions/{sessionId}/complete")
    suspend fun completeUploadSession(
        @Path("sessionId") sessionId: String,
        @Body completeRequestDto: UploadCompleteRequestDto,
    ): Response<SpatialApiEnvelope<UploadSessionDto>>

    @GET("v5/api/user/uploads/sessions/{sessionId}")
    suspend fun getUploadSession(@Path("sessionId") sessionId: String): Response<SpatialApiEnvelope<UploadSessionDto>>
}
