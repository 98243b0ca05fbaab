/*
 * Retrofit declaration of the two HTTP calls for private tracks: a cursor-based pull and a push
 * that sends a request body. Each call is a suspend function whose raw Response wraps a
 * SpatialApiEnvelope around the DTO.
 */
package com.brivelin.sixfootPro.biz.privatetrack;

import com.brivelin.sixfootPro.biz.spatial.SpatialApiEnvelope;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PrivateTrackApi {

    /**
     * The cursor is sent as the cursor query parameter. Because the result is a Response, an HTTP
     * error status comes back as a value instead of an exception.
     */
    @GET("v5/api/user/private-tracks/pull")
    @Nullable
    Object pullPrivateTracks(
            @Query("cursor") @NotNull String cursor,
            @NotNull Continuation<? super Response<SpatialApiEnvelope<PrivateTrackPullResponseDto>>> continuation
    );

    /**
     * The request DTO is serialized as the POST body by whichever converter the Retrofit instance
     * is built with.
     */
    @POST("v5/api/user/private-tracks/push")
    @Nullable
    Object pushPrivateTracks(
            @Body @NotNull PrivateTrackPushRequestDto request,
            @NotNull Continuation<? super Response<SpatialApiEnvelope<PrivateTrackPushResponseDto>>> continuation
    );
}
