/*
 * Retrofit declaration of the HTTP endpoints for the huodong feature, plus cities, community
 * membership and follow. Each method returns an RxJava Observable that performs the request when
 * subscribed. Most responses arrive wrapped in ResponseBase with a typed payload. The exceptions
 * are getIndexList, which uses YBIndexList, and test, which returns the raw body. Endpoints for an
 * existing huodong take its id as a path segment. Form posts take a caller-built string map whose
 * keys become the form fields, so the field names live with the callers.
 */
package com.belvivex.yuebanlib.base;

import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.belvivex.yuebanlib.model.YBCard;
import com.belvivex.yuebanlib.model.YBCityBean;
import com.belvivex.yuebanlib.model.YBComment;
import com.belvivex.yuebanlib.model.YBConfirmMember;
import com.belvivex.yuebanlib.model.YBCreateResult;
import com.belvivex.yuebanlib.model.YBDetail;
import com.belvivex.yuebanlib.model.YBIndexList;
import com.belvivex.yuebanlib.model.YBLikeType;
import com.belvivex.yuebanlib.model.YBMember;
import com.belvivex.yuebanlib.model.YBRegion;
import com.belvivex.yuebanlib.model.YBToken;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface YBApiservice {
    @FormUrlEncoded
    @POST("/api/v3/huodong/create/")
    Observable<ResponseBase<YBCreateResult>> publish(@FieldMap Map<String, String> params);

    /**
     * Same endpoint and form as publish, but the body is handed back unconverted as a
     * ResponseBody.
     */
    @FormUrlEncoded
    @POST("/api/v3/huodong/create/")
    Observable<ResponseBody> test(@FieldMap Map<String, String> params);

    @GET("/api/v3/huodong/regions/ex/")
    Observable<ResponseBase<List<YBRegion>>> getRegionList();

    @GET("/api/v3/huodong/tags/")
    Observable<ResponseBase<List<YBLikeType>>> getLikeTypeList();

    /**
     * The huodong_id fills the {huodong_id} path segment, and params are sent as url-encoded form
     * fields, in the same shape as publish.
     */
    @FormUrlEncoded
    @POST("/api/v3/huodong/{huodong_id}/update/")
    Observable<ResponseBase<YBCreateResult>> update(@Path("huodong_id") int huodong_id, @FieldMap Map<String, String> params);

    /**
     * Unlike the other paths, this one has no leading slash, so Retrofit resolves it relative to
     * the base URL's path rather than the host root.
     */
    @Multipart
    @POST("api/v3/qiniu/token/")
    Observable<ResponseBase<YBToken>> uploadImageQiniu(@Part List<MultipartBody.Part> imageParts);


    /**
     * Retrofit builds the part header as form-data; name="<part name>", so this name yields
     * name="original_filename"; filename="*.jpg", which presents the body as an uploaded file.
     */
    @Multipart
    @POST("/api/v3/huodong/{huodong_id}/upload/")
    Observable<ResponseBase> uploadImage(@Part("original_filename\"; filename=\"*.jpg") RequestBody file, @Path("huodong_id") long huodong_id);

    @POST("/api/v3/huodong/{huodong_id}/publish/")
    Observable<ResponseBase<YBCreateResult>> publish2(@Path("huodong_id") int huodong_id);

    @GET("/api/v3/huodong/list/")
    Observable<YBIndexList<List<YBCard>>> getIndexList(
            @Query("page_num") int pageNum,
            @Query("page_size") int pageSize,
            @Query("begin_time") String beginTime,
            @Query("end_time") String end_time,
            @Query("place_list") String placeList,
            @Query("location") String location,
            @Query("sort") String sort);

    @GET("/api/v3/huodong/{huodong_id}/detail/")
    Observable<ResponseBase<YBDetail>> getDetail(@Path("huodong_id") int huodong_id);

    /**
     * getConfirmMemberList and geMemberList call the same URL. The declared return type alone
     * decides whether the body is converted into a YBConfirmMember or a list of YBMember.
     */
    @GET("/api/v3/huodong/{huodong_id}/members2/")
    Observable<ResponseBase<YBConfirmMember>> getConfirmMemberList(@Path("huodong_id") int huodong_id);
    @GET("/api/v3/huodong/{huodong_id}/members2/")
    Observable<ResponseBase<List<YBMember>>> geMemberList(@Path("huodong_id") int huodong_id);

    /**
     * This is a GET that carries both the huodong id and the applying user's id in the path.
     */
    @GET("/api/v3/huodong/{huodong_id}/apply/{user_id}/")
    Observable<ResponseBase> apply(@Path("huodong_id") int huodong_id, @Path("user_id") long user_id);

    @FormUrlEncoded
    @POST("/api/v3/huodong/{huodong_id}/members/apply/")
    Observable<ResponseBase<String>> agree(@Path("huodong_id") int huodong_id, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/api/v3/huodong/{huodong_id}/members/refuse/")
    Observable<ResponseBase<String>> refuse(@Path("huodong_id") int huodong_id, @FieldMap Map<String, String> params);

    @GET("/api/v3/huodong/list/joined/")
    Observable<ResponseBase<List<YBCard>>> getJoinYB(@Query("page_num") int pageNum, @Query("page_size") int pageSize);

    @GET("/api/v3/huodong/list/mine/")
    Observable<ResponseBase<List<YBCard>>> getMyYB(@Query("page_num") int pageNum, @Query("page_size") int pageSize);

    @GET("/api/v3/huodong/regions/start/")
    Observable<ResponseBase<YBRegion>> getStartPlaceList();

    @GET("/api/v3/city/")
    Observable<ResponseBase<List<YBCityBean>>> getCityList();

    @Multipart
    @POST("/api/v3/huodong/{huodong_id}/album/upload/")
    Observable<ResponseBase> uploadActImage(@Part("original_filename\"; filename=\"*.jpg") RequestBody file, @Path("huodong_id") long huodong_id);

    /**
     * Each MultipartBody.Part carries its own headers, so the caller controls the part names and
     * file names.
     */
    @Multipart
    @POST("/api/v3/huodong/{huodong_id}/album/upload/")
    Observable<ResponseBase> uploadImage1(@Part List<MultipartBody.Part> imageParts, @Path("huodong_id") long id);

    @POST("/api/v3/community/{community_id}/member/apply/")
    Observable<ResponseBase> joinCircle(@Path("community_id") int community_id);

    @POST("/api/v3/community/{community_id}/member/join/")
    Observable<ResponseBase> joinCircleNoApply(@Path("community_id") int community_id);

    @FormUrlEncoded
    @POST("/api/v3/follow/")
    Observable<ResponseBase> followUser(@FieldMap Map<String, String> maps);

    /**
     * A top-level comment is posted under comment id 0, while replyComment puts the parent
     * comment's id in that segment.
     */
    @FormUrlEncoded
    @POST("/api/v3/huodong/{huodong_id}/comment/0/")
    Observable<ResponseBase> addComment(@Path("huodong_id") int huodong_id, @FieldMap Map<String, String> maps);

    @FormUrlEncoded
    @POST("/api/v3/huodong/{huodong_id}/comment/{comment_id}/")
    Observable<ResponseBase> replyComment(@Path("huodong_id") int huodong_id, @Path("comment_id") int comment_id, @FieldMap Map<String, String> maps);

    @GET("/api/v3/huodong/comments/{huodong_id}/")
    Observable<ResponseBase<List<YBComment>>> getCommentList(@Path("huodong_id") int huodong_id);
}
