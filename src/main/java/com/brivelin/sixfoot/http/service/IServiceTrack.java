/*
 * Declares Retrofit endpoints for recorded tracks (trips): searching and listing, reading details,
 * footprints and waypoints, editing metadata, collecting, deleting, commenting and replacing the
 * track file. Calls are split between the client2 and api/v3 path families, and each returns an
 * RxJava Observable that performs the request when subscribed. Posting a comment takes two steps.
 * The GET postComment loads the comment form, then the POST overload sends back security_hash,
 * content_type, timestamp and object_pk with name, email and comment text. Several edits share one
 * update path, each sending only the form fields it declares.
 */
package com.brivelin.sixfoot.http.service;

import com.brivelin.sixfoot.http.response.ResponseComment;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.http.response.ResponsePostComment;
import com.brivelin.sixfoot.http.response.ResponsePostCommentReal;
import com.brivelin.sixfoot.http.response.ResponseSelected;
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.http.response.ResponseTrackMine;
import com.brivelin.sixfoot.http.response.ResponseTrackUpload;
import com.brivelin.sixfoot.http.response.ResponseWayPoints;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfootPro.beans.TripCheckPresent;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 轨迹模块接口 service
 */
public interface IServiceTrack {


    /**
     * Form-posts the trip id to trip/create/after/, a path outside both client2 and api/v3, and
     * gets a TripCheckPresent wrapped in ResponseBase.
     */
    @FormUrlEncoded
    @POST("trip/create/after/")
    Observable<ResponseBase<TripCheckPresent>> tripCheckPresent(@Field("trip_id") long trip_id);

    /**
     * Primitive filters (start_timestamp, latitude, longitude, scope, limit) are always sent,
     * while keyword, activity, region and recommend are omitted when null. A search without a
     * location therefore still sends latitude=0.0 and longitude=0.0.
     */
    @GET("client2/search/trip/")
    Observable<ResponseTrackMine> search(
            @Query("keyword") String keyword,
            @Query("start_timestamp") long start_timestamp,
            @Query("activity") String activity,
            @Query("region") String region,
            @Query("latitude") double latitude,
            @Query("longitude") double longitude,
            @Query("scope") int scope,
            @Query("recommend") String recommend,
            @Query("limit") int limit);

    /**
     * Pages with start_position and limit and returns the same type as search.
     */
    @GET("client2/search/nearby_trip/")
    Observable<ResponseTrackMine> getNearyTrip(@Query("latitude") double latitude,
                                               @Query("longitude") double longitude,
                                               @Query("start_position") int start_position,
                                               @Query("limit") int limit);

    /**
     * Sends visibility as an int form field, is_public, rather than a boolean.
     */
    @FormUrlEncoded
    @POST("api/v3/trip/{trip_id}/update_public/")
    Observable<ResponseBase> modifyTrackPublic(
            @Path("trip_id") long tripId,
            @Field("is_public") int publicInt);

    /**
     * Retrofit drops a null richtxt, leaving just the trip path.
     */
    @GET("api/v3/trip/{trip_id}/")
    Observable<ResponseBase<ResponseTrackDetail>> getTrackInfo(@Path("trip_id") long tripId, @Query("richtxt") String richtxt);

    /**
     * Returns the same type as getTrackInfo but from the context subpath, with no richtxt option.
     */
    @GET("api/v3/trip/{trip_id}/context/")
    Observable<ResponseBase<ResponseTrackDetail>> getTrackInfoStatus(@Path("trip_id") long tripId);

    /**
     * Sends only page_size and no page index.
     */
    @GET("api/v3/trip/{trip_id}/footprint/")
    Observable<ResponseBase<List<ResponseFootprintDetail>>> getTrackFootprints(
            @Path("trip_id") long tripId,
            @Query("page_size") int page_size);

    /**
     * Identifies the footprint by a pk string in the form body, whereas footprintCollect puts its
     * id in the path and sends a time field.
     */
    @FormUrlEncoded
    @POST("api/v3/footprint/collect/delete/")
    Observable<ResponseBase<ResponseFootprintDetail>> footprintUnCollect(@Field("pk") String pk);

    @FormUrlEncoded
    @POST("api/v3/footprint/{footprint_id}/collect/")
    Observable<ResponseBase<ResponseFootprintDetail>> footprintCollect(
            @Path("footprint_id") long footprintId,
            @Field("time") long time);

    /** Rewrites the trip's max and average speed (km/h) through the trip update endpoint. */
    @FormUrlEncoded
    @POST("api/v3/trip/{trip_id}/update/")
    Observable<ResponseBase<Object>> updateTripSpeedStats(
            @Path("trip_id") long tripId,
            @Field("speed_max") String speedMaxKmh,
            @Field("avgc") String averageSpeedKmh);

    /**
     * Shares the update path with updateTripSpeedStats, but only cover_key is in the form.
     */
    @FormUrlEncoded
    @POST("api/v3/trip/{trip_id}/update/")
    Observable<ResponseBase> updateTripCover(
            @Path("trip_id") long tripId,
            @Field("cover_key") String cover_key);


    /**
     * Sends the edited title, activity, difficulty and story, with oldTimestamp as
     * info_last_update. Retrofit leaves any null String field out of the form.
     */
    @FormUrlEncoded
    @POST("client2/trip/{trip_id}/update/info/")
    Observable<ResponseBase> modifyTrack(
            @Path("trip_id") long tripId,
            @Field("title") String title,
            @Field("activity") String activity,
            @Field("difficulty") String difficulty,
            @Field("story") String story,
            @Field("info_last_update") long oldTimestamp);


    /**
     * 获取精选轨迹列表,分页
     */
    @GET("client2/trip/selected/")
    Observable<ResponseSelected> getSelected(
            @Query("page") int page,
            @Query("num_page") int num_page);

    /**
     * 获取当前登录用户轨迹列表
     */
    @GET("client2/trip/mine/")
    Observable<ResponseTrackMine> getTrackMine(
            @Query("page") int page,
            @Query("num_page") int num_page);

    /**
     * 获取该登录用户收藏的轨迹列表
     *
     * @param keyword 关键字
     * @param page 页码
     * @param num_page 每页条数
     */
    @GET("client2/trip/collected/")
    Observable<ResponseTrackMine> collected(
            @Query("keyword") String keyword,
            @Query("page") int page,
            @Query("num_page") int num_page);

    /**
     * 根据轨迹id收藏轨迹
     */
    @Multipart
    @POST("client2/trip/{trip_id}/collect/")
    Observable<ResponseBase> collect(
            @Path("trip_id") long trip_id,
            @Part(value = "data") String s
    );

    /**
     * 取消用户收藏的轨迹
     */
    @Multipart
    @POST("client2/trip/{trip_id}/undo_collect/")
    Observable<ResponseBase> unCollect(@Path("trip_id") long trip_id, @Part(value = "data") String s);

    /**
     * 删除轨迹
     *
     * @param trip_id 轨迹id
     */
    @Multipart
    @POST("client2/trip/{trip_id}/_delete/")
    Observable<ResponseBase> delete(@Path("trip_id") long trip_id, @Part(value = "data") String s);

    /**
     * 获取轨迹的评论列表
     *
     * @param trip_id 轨迹id
     */
    @GET("client2/trip/{trip_id}/comment/")
    Observable<ResponseComment> getComments(
            @Path("trip_id") long trip_id,
            @Query("page") int page,
            @Query("num_page") int num_page);

    /**
     * 获取轨迹评论表单信息
     *
     * @param trip_id 轨迹id
     */
    @GET("client2/trip/{trip_id}/post_comment/")
    Observable<ResponsePostComment> postComment(@Path("trip_id") long trip_id);

    /**
     * 发表对应轨迹的评论
     */
    @FormUrlEncoded
    @POST("client2/trip/{trip_id}/post_comment/")
    Observable<ResponsePostCommentReal> postComment(
            @Path("trip_id") long trip_id,
            @Field("security_hash") String security_hash,
            @Field("content_type") String content_type,
            @Field("timestamp") String timestamp,
            @Field("object_pk") String object_pk,
            @Field("name") String name,
            @Field("email") String email,
            @Field("comment") String comment
    );

    /**
     * The part name writes filename="track.gpxgz" into Content-Disposition, so the body is sent as
     * a file field named trackfile. The caller's RequestBody provides the bytes and media type.
     */
    @Multipart
    @POST("client2/trip/{trip_id}/update/track/")
    Observable<ResponseTrackUpload> updateTrack(
            @Path("trip_id") long trip_id,

            @Part(value = "trackfile\"; filename=\"track.gpxgz")
                    RequestBody track_dir);

    /**
     * 获取指定轨迹的航点列表
     *
     * @param trip_id 轨迹id
     */
    @GET("client2/trip/{trip_id}/trackjson/")
    Observable<ResponseWayPoints> getTrackWayPoints(@Path("trip_id") long trip_id);

}
