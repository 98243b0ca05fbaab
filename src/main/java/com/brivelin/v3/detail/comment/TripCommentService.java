/*
 * Retrofit suspend endpoint that POSTs a DeleteTripCommentRequest as the JSON body. It yields the
 * raw JsonObject reply and leaves interpreting it to the caller.
 */
package com.brivelin.v3.detail.comment;

import com.google.gson.JsonObject;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TripCommentService {
    @POST("/v5/api/mine/trip/comment/delete")
    Object deleteTripComment(@Body @NotNull DeleteTripCommentRequest request, @NotNull Continuation<? super JsonObject> continuation);
}
