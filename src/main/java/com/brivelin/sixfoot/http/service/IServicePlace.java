/*
 * Declares the Retrofit endpoints for group activities (the huodong paths), places and POIs, home
 * recommendations, album uploads and a startup-log upload. Each method only describes a request. A
 * Retrofit instance built elsewhere turns it into an RxJava Observable that sends the call when
 * subscribed. Requests come in three shapes: plain GETs with path and query values, form-encoded
 * POSTs with @Field values, and multipart POSTs with @Part bodies. Relative paths resolve against
 * the base URL, except the single one that starts with a slash. Nothing here keeps state, so
 * callers pass activity and place ids on every call.
 */
package com.brivelin.sixfoot.http.service;

import com.brivelin.sixfoot.beans.travel.ResponseDiscuss;
import com.brivelin.sixfoot.beans.travel.album.ResponseAlbumListBean;
import com.brivelin.sixfoot.beans.travel.city.ResponseRouteCreate;
import com.brivelin.sixfoot.http.response.ResponseAllTeamMemberExamine;
import com.brivelin.sixfoot.http.response.ResponseGetTravelGroupList;
import com.brivelin.sixfoot.http.response.ResponseGetTravelRegion;
import com.brivelin.sixfoot.http.response.ResponseGetTravelTag;
import com.brivelin.sixfoot.http.response.ResponsePlace;
import com.brivelin.sixfoot.http.response.ResponsePlaceAddComment;
import com.brivelin.sixfoot.http.response.ResponsePlaceComments;
import com.brivelin.sixfoot.http.response.ResponsePlaceDetail;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiCollect;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiCollected;
import com.brivelin.sixfoot.http.response.ResponsePlaceUserComment;
import com.brivelin.sixfoot.http.response.ResponsePlaceUserComments;
import com.brivelin.sixfoot.http.response.ResponseSixfootBaseInfo;
import com.brivelin.sixfoot.http.response.ResponseTeamMemberExamine;
import com.brivelin.sixfoot.http.response.ResponseTravelDetailData;
import com.brivelin.sixfoot.http.response.recomment.ResponseRecomment;
import com.brivelin.sixfoot.http.response.traveldiscuss.ResponseTravelDisscuss;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

import io.reactivex.Observable;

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
 * 目的地 接口
 */

public interface IServicePlace {


    /**
     * 创建行程
     * @param start 开始时间
     * @param end 结束时间
     * @param title 标题
     * @param desc 描述
     * @param dest 目的地
     * @param trips 行程
     * @param tags 标签
     */
    @Multipart
    @POST("api/v3/huodong/create/")
    Observable<ResponseRouteCreate> createTravel(
            @Part(value = "begin_time") long start,
            @Part(value = "end_time") long end,
            @Part(value = "title") RequestBody title,
            @Part(value = "desc") RequestBody desc,
            @Part(value = "dest") RequestBody dest,
            @Part(value = "trips") RequestBody trips,
            @Part(value = "tags") RequestBody tags);

    @Multipart
    @POST("api/v3/huodong/create/")
    Observable<ResponseRouteCreate> createTravel2(
            @Query(value = "begin_time") long start,
            @Query(value = "end_time") long end,
            @Query("title") String title,
            @Query("desc") String desc,
            @Part(value = "dest") RequestBody dest,
            @Part(value = "trips") RequestBody trips,
            @Part(value = "tags") RequestBody tags);

    /**
     * Fetches the activity tag list with no parameters.
     */
    @GET("api/v3/huodong/tags/")
    Observable<ResponseGetTravelTag> getTravelTags();

    @FormUrlEncoded
    @POST("api/v3/huodong/{huodong_id}/comment/{comment_id}/")
    Observable<ResponseTravelDisscuss> sendDisscussForRoute(
            @Path("huodong_id") String huodong_id,
            @Path("comment_id")String comment_id,
            @Field("content") String content);

    /**
     * 分页请求行程列表
     * @param page_num 页码
     * @param page_size 每页条数
     */
    @GET("api/v3/huodong/list/")
    Observable<ResponseGetTravelGroupList> getTravelList(@Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * Requests a page of the list filtered by place_list. Retrofit omits a null query value, so
     * passing null sends the same request as the two-argument overload.
     */
    @GET("api/v3/huodong/list/")
    Observable<ResponseGetTravelGroupList> getTravelList(@Query("page_num") int page_num, @Query("page_size") int page_size,@Query("place_list")String place_list);

    /**
     * Requests a page of the list within a time window. Primitive long and int values are always
     * sent, so 0 goes out as begin_time=0 rather than being dropped.
     */
    @GET("api/v3/huodong/list/")
    Observable<ResponseGetTravelGroupList> getTravelList(@Query("begin_time") long begin_time,
                                                         @Query("end_time") long end_time,
                                                         @Query("page_num") int page_num,
                                                         @Query("page_size") int page_size);

    /**
     * Combines time window, place filter and paging. Query parameters follow declaration order,
     * e.g. begin_time=1&end_time=2&place_list=a&page_num=1&page_size=20.
     */
    @GET("api/v3/huodong/list/")
    Observable<ResponseGetTravelGroupList> getTravelList(@Query("begin_time") long begin_time,
                                                         @Query("end_time") long end_time,
                                                         @Query("place_list")String place_list,
                                                         @Query("page_num") int page_num,
                                                         @Query("page_size") int page_size);

    /**
     * Sends the time window and place filter but no page_num or page_size.
     */
    @GET("api/v3/huodong/list/")
    Observable<ResponseGetTravelGroupList> getTravelList(@Query("begin_time") long begin_time,
                                                         @Query("end_time") long end_time,
                                                         @Query("place_list")String place_list);

    /**
     * Sends only the time window, with no place filter or paging fields.
     */
    @GET("api/v3/huodong/list/")
    Observable<ResponseGetTravelGroupList> getTravelList(@Query("begin_time") long begin_time, @Query("end_time") long end_time);

    /**
     * Sends only sort, as an int; none of the time, place or paging filters are included.
     */
    @GET("api/v3/huodong/list/")
    Observable<ResponseGetTravelGroupList> getTravelList(@Query(value = "sort") int sort);

    /**
     * Lists activities for the given user id and parses them into the same list type as
     * getTravelList.
     */
    @GET("api/v3/huodong/member/{user_id}/")
    Observable<ResponseGetTravelGroupList> getMyActivityList(@Path(value = "user_id") String user_id);


    /**
     * Fetches the region list with no parameters.
     */
    @GET("api/v3/huodong/regions/ex/")
    Observable<ResponseGetTravelRegion> getTravelRegion();

    /**
     * Loads one activity's detail; the huodongId argument fills the activityID placeholder.
     */
    @GET("api/v3/huodong/{activityID}/")
    Observable<ResponseTravelDetailData> getDetailByActivityID(@Path("activityID") String huodongId);

    /**
     * Approves a join request with a plain GET. Both ids are path segments, and the result is a
     * ResponseBase carrying a String.
     */
    @GET("api/v3/huodong/{huodong_id}/apply/pass/{user_id}/")
    Observable<ResponseBase<String>> applyPass(@Path("huodong_id") String huodongId, @Path("user_id") String user_id);
    /**
     * Has the same shape as applyPass, differing only by the refuse path segment.
     */
    @GET("api/v3/huodong/{huodong_id}/apply/refuse/{user_id}/")
    Observable<ResponseBase<String>> applyRefuse(@Path("huodong_id") String huodongId, @Path("user_id") String user_id);
    /**
     * Carries neither a pass nor a refuse segment, which is what separates it from the two calls
     * above.
     */
    @GET("api/v3/huodong/{huodong_id}/apply/{user_id}/")
    Observable<ResponseBase<String>> requestAddTeam(@Path("huodong_id") String huodongId, @Path("user_id") String user_id);

    /**
     * Deletes an activity by id through a GET request.
     */
    @GET("api/v3/huodong/{huodong_id}/del/")
    Observable<ResponseBase<String>> adminTravelDel(@Path("huodong_id") String huodongId);

    /**
     * Removes a member, using the same two-id path shape as applyPass.
     */
    @GET("api/v3/huodong/{huodong_id}/member/remove/{user_id}/")
    Observable<ResponseBase<String>> memberRemove(@Path("huodong_id") String huodongId, @Path("user_id") String user_id);

    /**
     * Reads the members/pass subpath and parses it as ResponseTeamMemberExamine, a different type
     * from the full member list below.
     */
    @GET("api/v3/huodong/{huodong_id}/members/pass/")
    Observable<ResponseTeamMemberExamine> getTravelTeamMemberForPass(@Path("huodong_id") String huodongId);

    @GET("api/v3/huodong/{huodong_id}/members/")
    Observable<ResponseAllTeamMemberExamine> getTravelTeamMemberForAdmin(@Path("huodong_id") String huodongId);

    /**
     * Issues exactly the same request and response type as getTravelTeamMemberForAdmin; only the
     * method name differs.
     */
    @GET("api/v3/huodong/{huodong_id}/members/")
    Observable<ResponseAllTeamMemberExamine> getTravelTeamMember(@Path("huodong_id") String huodongId);

    /**
     * Uses the client2 path family rather than api/v3. The body is declared as Object, so callers
     * get whatever generic structure the configured converter produces and must inspect or cast
     * it.
     */
    @GET("client2/trip/{routeID}/info/")
    Observable<Object> getDetailByRouteId(@Path("routeID") String routeId);

    /**
     * Reads the comment thread with the id after comments/, unlike the {id}/comment/ form used by
     * sendDisscussForRoute to post.
     */
    @GET("api/v3/huodong/comments/{huodong_id}/")
    Observable<ResponseDiscuss> getTravelDiscuss(@Path("huodong_id") String huodongId);

    @GET("api/v3/huodong/{huodong_id}/album/")
    Observable<ResponseAlbumListBean> getAlbumList(@Path("huodong_id") String huodongId);


    /**
     * Takes a long place id, while the activity calls above take Strings; the long is written into
     * the path as decimal text.
     */
    @GET("api/v3/place/{placeId}/detail/")
    Observable<ResponsePlaceDetail> getPlaceDetail(@Path("placeId") long placeId);

    /**
     * 获取收藏的 POI点列表
     */
    @GET("api/v3/user/poi/collect/list/")
    Observable<ResponsePlacePoiCollected> getCollectedPois(
            @Query("start_idx") int startIdx,
            @Query("count") long count);

    /**
     * 地点下的评论
     * @param placeId 地点id
     * @param startIdx 开始index
     * @param count 需要请求的条数
     */
    @GET("api/v3/place/{placeId}/review/list/")
    Observable<ResponsePlaceComments> getPlaceComments(
            @Path("placeId") long placeId,
            @Query("start_idx") int startIdx,
            @Query("count") int count);

    /**
     * Loads the caller's own review of a place; no user id is passed, unlike getPlacesSelfBeanTo.
     */
    @GET("api/v3/user/place/{placeId}/review/")
    Observable<ResponsePlaceUserComment> getPlaceUserComment(@Path("placeId") long placeId);

    /**
     * 点评地点
     * @param placeId 地点id
     * @param star 星级
     * @param content 评论内容
     */
    @FormUrlEncoded
    @POST("api/v3/place/{placeId}/review/")
    Observable<ResponsePlaceAddComment> addComment(
            @Path("placeId") long placeId,
            @Field("star") int star,
            @Field("content") String content
    );

    /**
     * Pages by timestamp rather than by start index: from_timestamp marks where to continue, and
     * count limits how many reviews come back.
     */
    @GET("api/v3/user/place/review/list/")
    Observable<ResponsePlaceUserComments> getPlaceUserComments(
            @Query("from_timestamp") long timestamp, @Query("count") int count);

    /**
     * Sends a collect action for a place. The String data part is not a RequestBody, so the
     * Retrofit converter turns it into the part body.
     */
    @Multipart
    @POST("api/v3/place/{place_id}/collect/")
    Observable<ResponsePlacePoiCollect> placeCollect(
            @Path("place_id") long placeId,
            @Part("data") String dataMessage
    );

    /**
     * Has the same data-part shape as placeCollect but targets a POI path; the parameter named
     * placeId fills poi_id.
     */
    @Multipart
    @POST("api/v3/poi/{poi_id}/collect/")
    Observable<ResponsePlacePoiCollect> doCollect(
            @Path("poi_id") long placeId,
            @Part("data") String dataMessage
    );

    /**
     * Marks a place as been-to, with the same request shape as placeCollect.
     */
    @Multipart
    @POST("api/v3/place/{place_id}/been_to/")
    Observable<ResponsePlacePoiCollect> placeBeenTo(
            @Path("place_id") long placeId,
            @Part("data") String dataMessage
    );

    /**
     * Marks a place as want-to, with the same request shape as placeCollect.
     */
    @Multipart
    @POST("api/v3/place/{place_id}/want_to/")
    Observable<ResponsePlacePoiCollect> placeWantTo(
            @Path("place_id") long placeId,
            @Part("data") String dataMessage
    );

    /**
     * Likes a review; needs both the place id and the review id in the path, plus the same data
     * part.
     */
    @Multipart
    @POST("api/v3/place/{place_id}/review/{review_id}/like/")
    Observable<ResponsePlacePoiCollect> placeCommentLike(
            @Path("place_id") long placeId,
            @Path("review_id") long reviewId,
            @Part("data") String dataMessage
    );

    /**
     * Uses index-based paging as in getPlaceComments: start_idx is the starting index and count
     * the number of items. A second page of 20 is start_idx=20, count=20.
     */
    @GET("api/v3/user/place/collect/list/")
    Observable<ResponsePlace> getPlacesCollected(
            @Query("start_idx") int startIdx,
            @Query("count") long count
    );

    /**
     * Lists places in general rather than per user, with the same paging pair.
     */
    @GET("api/v3/place/list/")
    Observable<ResponsePlace> getPlaces(
            @Query("start_idx") int startIdx,
            @Query("count") long count
    );

    /**
     * Lists the caller's been-to places, paged like getPlacesCollected.
     */
    @GET("api/v3/user/place/been_to/list/")
    Observable<ResponsePlace> getPlacesBeenTo(
            @Query("start_idx") int startIdx,
            @Query("count") long count
    );

    /**
     * Lists the caller's want-to places, paged like getPlacesCollected.
     */
    @GET("api/v3/user/place/want_to/list/")
    Observable<ResponsePlace> getPlacesWantTo(
            @Query("start_idx") int startIdx,
            @Query("count") long count
    );

    /**
     * Lists places for the given user id, which goes into the path; paging matches the other place
     * lists.
     */
    @GET("api/v3/user/{userid}/place/list/")
    Observable<ResponsePlace> getPlacesSelfBeanTo(
            @Path("userid") String userId,
            @Query("start_idx") int startIdx, @Query("count") long count);


    /**
     * 获取首页推荐列表
     */
    @GET("api/v3/home/")
    Observable<ResponseRecomment> getRecommentList();


    /**
     * The part name places a filename in Content-Disposition: Retrofit writes
     * name="original_filename"; filename="*.jpg", so the server receives a file field named
     * original_filename. The RequestBody supplies the bytes and their media type.
     */
    @Multipart
    @POST("api/v3/huodong/{huodong_id}/upload/")
    Observable<ResponseBase<String>> uploadAlbumForRoute(
            @Path("huodong_id") String huodong_id,
            @Part(value = "original_filename\"; filename=\"*.jpg")
                    RequestBody pic_dir);
    /**
     * Uses the same filename-in-part-name form as uploadAlbumForRoute, plus title and desc bodies.
     * lon, lat and alt are not RequestBody, so the configured converter turns them into part
     * bodies.
     */
    @Multipart
    @POST("api/v3/huodong/{huodong_id}/album/upload/")
    Observable<ResponseBase<String>> uploadAlbum(
            @Path("huodong_id") String huodong_id,
            @Part("title") RequestBody app,
            @Part("desc") RequestBody app_version,
            @Part("lon") double lon,
            @Part("lat") double lat,
            @Part("alt") float alt,
            @Part(value = "original_filename\"; filename=\"*.jpg")
                    RequestBody pic_dir);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, discarding any path
     * segments of the base URL, unlike every other endpoint here.
     */
    @Multipart
    @POST("/client2/app/startlog/create/")
    Observable<ResponseSixfootBaseInfo> uploadBaseInfo(
            @Part("data") RequestBody data);
}
