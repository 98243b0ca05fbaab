/*
 * Declares the Retrofit endpoints of the circle feature, each returning an RxJava Observable that
 * callers subscribe to and schedule themselves, as CircleApiHelper does. Ids such as community_id,
 * target_id and apply_id fill URL path segments from long arguments, and list endpoints take
 * page_num and page_size query parameters. Most responses are ResponseBase, either raw or typed
 * with a model. Methods returning okhttp3.ResponseBody give the unparsed body instead. Form posts
 * send a caller-built @FieldMap, and create and update send multipart parts.
 */
package com.belvivex.circlelib.base;

import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.belvivex.circlelib.model.CircleCityBean;
import com.belvivex.circlelib.model.CircleDtail;
import com.belvivex.circlelib.model.CircleMemberCheck;
import com.belvivex.circlelib.model.CircleMemberCheckR;
import com.belvivex.circlelib.model.CircleMemberDetail;
import com.belvivex.circlelib.model.CircleMyCircle;
import com.belvivex.circlelib.model.CircleTag;
import com.belvivex.circlelib.model.CircleTarget;
import com.belvivex.circlelib.model.CircleTargetOther;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CircleApiService {

    /**
     * The caller builds every multipart part; the raw ResponseBase leaves the payload untyped.
     */
    @Multipart
    @POST("/api/v3/community/create/")
    public Observable<ResponseBase> createCircle(@Part List<MultipartBody.Part> parts);

    /**
     * Takes the same parts list as createCircle, plus the circle id placed in the URL path.
     */
    @Multipart
    @POST("/api/v3/community/{community_id}/update/")
    public Observable<ResponseBase> updateCircle(@Part List<MultipartBody.Part> parts, @Path("community_id") long circleId);

    /**
     * Field names and values come entirely from the caller's map.
     */
    @FormUrlEncoded
    @POST("/api/v3/community/create/pre/")
    public Observable<ResponseBase> checkCircle(@FieldMap Map<String, String> options);


    /**
     * 公告
     */

    @FormUrlEncoded
    @POST("/api/v3/community/{community_id}/announcement/create/")
    public Observable<ResponseBase<CircleDtail.Announcement>> pushNotice(@Path("community_id") long circleId, @FieldMap Map<String, String> options);

    /**
     * 活动
     */

    @GET("/api/v3/community/{community_id}/apply/")
    public Observable<okhttp3.ResponseBody> test(@Path("community_id") long circleId, @Query("page_num") int pageNum, @Query("page_size") int size);

    /**
     * Same URL as getSyncTrip, but with no paging parameters and an unparsed body the caller must
     * read and close.
     */
    @GET("/api/v3/community/{community_id}/trip/mine/")
    public Observable<okhttp3.ResponseBody> getSyncTripTest(@Path("community_id") long circleId);

    /**
     * Same URL and query parameters as getTargetList, but the body comes back unparsed as
     * okhttp3.ResponseBody.
     */
    @GET("/api/v3/community/{community_id}/target/")
    public Observable<okhttp3.ResponseBody> getTargetListTest(@Path("community_id") long circleId,  @Query("page_num") int pageNum, @Query("page_size") int size, @Query("data_type") int dataType);

    /**
     * setTop and setNotTop send no body; only the target id in the path differs.
     */
    @POST("/api/v3/community/target/{target_id}/top/")
    public Observable<ResponseBase> setTop(@Path("target_id") long targetId);

    @POST("/api/v3/community/target/{target_id}/untop/")
    public Observable<ResponseBase> setNotTop(@Path("target_id") long targetId);

    /**
     * Keyed by the target id alone, with an empty POST body.
     */
    @POST("/api/v3/community/target/{target_id}/delete/")
    public Observable<ResponseBase> removeTarget(@Path("target_id") long targetId);


    //创建活动
    @FormUrlEncoded
    @POST("api/v3/community/target/create/")
    public Observable<ResponseBase> syncTarget(@FieldMap Map<String, String> options);

    //从行程列表创建目标
    @FormUrlEncoded
    @POST("/api/v3/community/{community_id}/target/create/")
    public Observable<ResponseBase> createTarget(@Path("community_id") long circleId, @FieldMap Map<String, String> options);

    //获取目标列表
    @GET("/api/v3/community/{community_id}/target/")
    public Observable<ResponseBase<List<CircleTargetOther>>> getTargetList(@Path("community_id") long circleId, @Query("page_num") int pageNum, @Query("page_size") int size, @Query("data_type") int dataType);



    /**
     * Pages through huodong/mine and parses entries into the same TargetDataBean model that
     * getSyncTrip uses.
     */
    @GET("/api/v3/community/{community_id}/huodong/mine/")
    public Observable<ResponseBase<List<CircleTarget.TargetDataBean>>> getSyncActivity(@Path("community_id") long circleId, @Query("page_num") int pageNum, @Query("page_size") int size);



    /**
     * Typed, paged counterpart of getSyncTripTest on the same URL.
     */
    @GET("/api/v3/community/{community_id}/trip/mine/")
    public Observable<ResponseBase<List<CircleTarget.TargetDataBean>>> getSyncTrip(@Path("community_id") long circleId, @Query("page_num") int pageNum, @Query("page_size") int size);

    /**
     * 圈子前置状态
     */
    @GET("/api/v3/community/{community_id}/member/")
    public Observable<ResponseBase<CircleMemberDetail>> getMemberList(@Path("community_id") long circleId);

    /**
     * Shares its URL with test, but parses the page into CircleMemberCheck entries.
     */
    @GET("/api/v3/community/{community_id}/apply/")
    public Observable<ResponseBase<List<CircleMemberCheck>>> getMemberCheckList(@Path("community_id") long circleId, @Query("page_num") int pageNum, @Query("page_size") int pageSize);

    /**
     * Fetches one circle by id, parsed into CircleDtail.
     */
    @GET("/api/v3/community/{community_id}/")
    public Observable<ResponseBase<CircleDtail>> getCircleDetail(@Path("community_id") long id);

    /**
     * Paged with the same page_num and page_size pair as the other list endpoints.
     */
    @GET("/api/v3/community/mine/")
    public Observable<ResponseBase<List<CircleMyCircle>>> getMyCircleList(@Query("page_num") int pageNum, @Query("page_size") int size);

    /**
     * orderby is sent as the order query parameter; Retrofit omits a query parameter whose value
     * is null.
     */
    @GET("/api/v3/community/")
    public Observable<ResponseBase<List<CircleMyCircle>>> getAllCircleList(@Query("page_num") int pageNum, @Query("page_size") int size, @Query("order") String orderby);

    /**
     * text becomes the keyword parameter; a null text drops it from the URL.
     */
    @GET("/api/v3/community/search/")
    public Observable<ResponseBase<List<CircleMyCircle>>> getSearchList(@Query("page_num") int pageNum, @Query("page_size") int size, @Query("keyword") String text);


    /**
     * 申请管理
     */

    @POST("/api/v3/community/{community_id}/member/apply/")
    public Observable<ResponseBase<CircleMemberDetail>> joinCircle(@Path("community_id") long id);

    /**
     * Posts to member/join, whereas joinCircle posts to member/apply; both parse a
     * CircleMemberDetail.
     */
    @POST("/api/v3/community/{community_id}/member/join/")
    public Observable<ResponseBase<CircleMemberDetail>> joinCircleNoApply(@Path("community_id") long id);

    /**
     * The removed member is identified only through the caller's form fields.
     */
    @FormUrlEncoded
    @POST("/api/v3/community/{community_id}/member/remove/")
    public Observable<ResponseBase> removeMember(@Path("community_id") long id, @FieldMap Map<String, String> options);

    /**
     * Keyed by the application id, not the circle id.
     */
    @POST("/api/v3/community/apply/{apply_id}/refuse/")
    public Observable<ResponseBase<CircleMemberCheckR>> refuseJoinCircle(@Path("apply_id") long id);

    /**
     * Approval counterpart of refuseJoinCircle, with the same apply_id key and result type.
     */
    @POST("/api/v3/community/apply/{apply_id}/approve/")
    public Observable<ResponseBase<CircleMemberCheckR>> confirmJoinCircle(@Path("apply_id") long id);

    /**
     * Sends no body; the circle id in the path is the only input.
     */
    @POST("/api/v3/community/{community_id}/member/quit/")
    public Observable<ResponseBase> quitCircle(@Path("community_id") long id);

    /**
     * Posts caller-built form fields to deputy/add for the given circle.
     */
    @FormUrlEncoded
    @POST("/api/v3/community/{community_id}/deputy/add/")
    public Observable<ResponseBase> addAdmin(@Path("community_id") long id, @FieldMap Map<String, String> options);

    /**
     * Inverse of addAdmin, posting to deputy/remove.
     */
    @FormUrlEncoded
    @POST("/api/v3/community/{community_id}/deputy/remove/")
    public Observable<ResponseBase> removeAdmin(@Path("community_id") long id, @FieldMap Map<String, String> options);


    /**
     * 圈子分类
     */
    @GET("/api/v3/city/")
    public Observable<ResponseBase<List<CircleCityBean>>> getCityList();

    /**
     * Fetches the community/tag list; takes no parameters.
     */
    @GET("/api/v3/community/tag/")
    public Observable<ResponseBase<List<CircleTag>>> getCityTagList();
}
