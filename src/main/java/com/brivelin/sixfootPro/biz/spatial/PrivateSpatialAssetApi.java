/*
 * Retrofit endpoints for private spatial assets. One call resolves assets, and the rest create,
 * extend, complete and query an upload session. Each suspending call returns the raw Retrofit
 * Response, so callers see the HTTP status as well as the SpatialApiEnvelope body. The paths are
 * relative and resolve against the client's base URL.
 */
package com.brivelin.sixfootPro.biz.spatial;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PrivateSpatialAssetApi {
    /**
     * Sends an AssetResolveRequestDto as the JSON body and expects an AssetResolveResponseDto
     * inside the envelope.
     */
    @POST("v5/api/user/assets/resolve")
    @Nullable
    Object resolveAssets(@Body @NotNull AssetResolveRequestDto resolveRequestDto, @NotNull Continuation<? super Response<SpatialApiEnvelope<AssetResolveResponseDto>>> continuation);

    /**
     * Opens a session; the returned UploadSessionDto is the same type the complete and get calls
     * return.
     */
    @POST("v5/api/user/uploads/sessions")
    @Nullable
    Object createUploadSession(@Body @NotNull UploadSessionCreateDto sessionCreateDto, @NotNull Continuation<? super Response<SpatialApiEnvelope<UploadSessionDto>>> continuation);

    /**
     * The sessionId fills the {sessionId} segment, and the body says which parts are wanted.
     */
    @POST("v5/api/user/uploads/sessions/{sessionId}/parts")
    @Nullable
    Object requestUploadParts(@Path("sessionId") @NotNull String sessionId, @Body @NotNull UploadPartsRequestDto partsRequestDto, @NotNull Continuation<? super Response<SpatialApiEnvelope<UploadPartsResponseDto>>> continuation);

    /**
     * Finishes the given session and returns its resulting state.
     */
    @POST("v5/api/user/uploads/sessions/{sessionId}/complete")
    @Nullable
    Object completeUploadSession(@Path("sessionId") @NotNull String sessionId, @Body @NotNull UploadCompleteRequestDto completeRequestDto, @NotNull Continuation<? super Response<SpatialApiEnvelope<UploadSessionDto>>> continuation);

    /**
     * Reads the current state of a session without a request body.
     */
    @GET("v5/api/user/uploads/sessions/{sessionId}")
    @Nullable
    Object getUploadSession(@Path("sessionId") @NotNull String sessionId, @NotNull Continuation<? super Response<SpatialApiEnvelope<UploadSessionDto>>> continuation);
}
