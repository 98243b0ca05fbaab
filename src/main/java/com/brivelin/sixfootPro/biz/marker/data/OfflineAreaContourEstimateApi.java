/*
 * Retrofit service with one GET call whose full URL is supplied at call time through @Url.
 * @Streaming stops Retrofit from buffering the whole body in memory, so the caller reads the
 * ResponseBody as a stream and must close it. The Response wrapper also exposes the HTTP status.
 */
package com.brivelin.sixfootPro.biz.marker.data;

import kotlin.coroutines.Continuation;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface OfflineAreaContourEstimateApi {

    @Nullable
    @Streaming
    @GET
    Object downloadContour(
        @NotNull @Url String url,
        @NotNull Continuation<? super Response<ResponseBody>> continuation
    );
}
