package com.brivelin.sixfoot.http.service;

import com.brivelin.sixfoot.http.response.ResponseFootprintUpload;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * 对足迹的操作
 */

public interface IServiceFootprint {

    /**
     * 修改足迹
     */
    @FormUrlEncoded
    @POST("client2/footprint/{footprint_id}/update/")
    Observable<ResponseBase> modifyFootprint(@Path("footprint_id") long footId,
                                             @Field("title") String title,
                                             @Field("permission") String permission,
                                             @Field("content") String content,
                                             @Field("edit_time") long time);
    /**
     * 上传足迹
     */
    @Multipart
    @POST("client2/trip/{trip_id}/footprint/add/")
    Observable<ResponseFootprintUpload> uploadFootprint(@Path("trip_id") long tripId,
                                                        @Part("title") RequestBody title,
                                                        @Part("lon") RequestBody lon,
                                                        @Part("lat") RequestBody lat,
                                                        @Part("elev") RequestBody elev,
                                                        @Part("content_type") RequestBody content_type,
                                                        @Part("occurtime") long occurtime,
                                                        @Part("original_filename\"; filename=\"footprint.jpg") RequestBody photo);

    /**
     * 删除足迹
     */
    @Multipart
    @POST("client2/footprint/{footprint_id}/delete/")
    Observable<ResponseBase> deleteFootprint(@Path("footprint_id") long footId,
                                             @Part("data") String data);
}
