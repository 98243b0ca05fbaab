/*
 * Describes the Retrofit HTTP endpoints for a user's markers under v5/api/user/markers: paged
 * sync, batch detail lookup, update, delete, and photo prepare and resolve calls. Each method is a
 * suspending call that returns a retrofit2 Response, so the caller sees the HTTP status, and the
 * body, when present, is a SpatialApiEnvelope wrapping that endpoint's DTO.
 */
package com.brivelin.sixfootPro.biz.marker.sync;

import com.brivelin.sixfootPro.biz.spatial.SpatialApiEnvelope;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MarkerSyncApi {
    /**
     * The versionToken travels as a query parameter because this call sends no body, and markerId
     * is put into the path.
     */
    @DELETE("v5/api/user/markers/{markerId}")
    @Nullable
    Object deleteMarker(@Path("markerId") @NotNull String markerId, @NotNull @Query("versionToken") String versionToken, @NotNull Continuation<? super Response<SpatialApiEnvelope<MarkerDeleteResponseDto>>> continuation);

    /**
     * Uses POST with a request body for the lookup rather than query parameters.
     */
    @POST("v5/api/user/markers/details")
    @Nullable
    Object fetchMarkerDetails(@NotNull @Body MarkerDetailsRequestDto request, @NotNull Continuation<? super Response<SpatialApiEnvelope<MarkerDetailsResponseDto>>> continuation);

    /**
     * All paging state is in the query string: pageSize is always sent, while Retrofit leaves out
     * afterRevision, pageToken and targetRevision when they are null, so a first request can pass
     * null for all three.
     */
    @GET("v5/api/user/markers/sync")
    @Nullable
    Object fetchSyncPage(@Query("pageSize") int pageSize, @Query("afterRevision") @Nullable Long afterRevision, @Query("pageToken") @Nullable String pageToken, @Query("targetRevision") @Nullable Long targetRevision, @NotNull Continuation<? super Response<SpatialApiEnvelope<MarkerSyncResponseDto>>> continuation);

    /**
     * Scoped to one marker through the markerId path segment, with the request DTO as the body.
     */
    @POST("v5/api/user/markers/{markerId}/photos/prepare")
    @Nullable
    Object prepareMarkerPhotos(@Path("markerId") @NotNull String markerId, @NotNull @Body MarkerPhotoPrepareRequestDto request, @NotNull Continuation<? super Response<SpatialApiEnvelope<MarkerPhotoPrepareResponseDto>>> continuation);

    /**
     * Same marker-scoped shape as the prepare call but against the resolve path, returning its own
     * response DTO.
     */
    @POST("v5/api/user/markers/{markerId}/photos/resolve")
    @Nullable
    Object resolveMarkerPhotos(@Path("markerId") @NotNull String markerId, @NotNull @Body MarkerPhotoResolveRequestDto request, @NotNull Continuation<? super Response<SpatialApiEnvelope<MarkerPhotoResolveResponseDto>>> continuation);

    /**
     * PUT to the marker's own path, with the full request DTO as the body.
     */
    @PUT("v5/api/user/markers/{markerId}")
    @Nullable
    Object updateMarker(@Path("markerId") @NotNull String markerId, @NotNull @Body MarkerPutRequestDto request, @NotNull Continuation<? super Response<SpatialApiEnvelope<MarkerPutResponseDto>>> continuation);
}
