/*
 * Declares Retrofit form POST calls that collect or uncollect footprints, in suspend style: each
 * takes a trailing Continuation and returns Object, so coroutine code can await a ResponseBase.
 * Path values fill the footprint id into the URL, and Field values go into the form body.
 */
package com.brivelin.sixfoot.http.service;

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * footprintUnCollect sends a single pk string for a batch, while the other two take one id in the
 * path plus a time field.
 */
public interface IServiceKt {

    /** Collect指定的足迹*/
    @FormUrlEncoded
    @POST("api/v3/footprint/{footprint_id}/collect/")
    @Nullable
    Object footprintCollect(
        @Path("footprint_id") long footprint_id,
        @Field("time") long timestamp,
        @NotNull Continuation<? super ResponseBase<ResponseFootprintDetail>> continuation
    );

    /** 批量取消Collect footprint*/
    @FormUrlEncoded
    @POST("api/v3/footprint/collect/delete/")
    @Nullable
    Object footprintUnCollect(
        @Field("pk") @Nullable String pks,
        @NotNull Continuation<? super ResponseBase<ResponseFootprintDetail>> continuation
    );

    /** 取消对指定足迹的Collect*/
    @FormUrlEncoded
    @POST("api/v3/footprint/{footprint_id}/collect/delete/")
    @Nullable
    Object unCollectFootprint(
        @Path("footprint_id") long footprint_id,
        @Field("time") long time,
        @NotNull Continuation<? super ResponseBase<?>> continuation
    );
}
