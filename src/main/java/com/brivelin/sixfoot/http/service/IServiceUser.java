/*
 * Declares user-account HTTP calls for Retrofit, which builds the implementation; each method
 * returns an RxJava Observable of a typed response, and the request is made when that Observable
 * is subscribed. Paths without a leading slash resolve relative to the base URL, while the two
 * beginning with a slash resolve from the host root.
 */
package com.brivelin.sixfoot.http.service;

import com.brivelin.sixfoot.http.response.ResponseAd;
import com.brivelin.sixfoot.http.response.ResponseBase;
import com.brivelin.sixfoot.http.response.ResponseSelfFollow;
import com.brivelin.sixfoot.http.response.ResponseSelfInfo;
import com.brivelin.sixfoot.http.response.ResponseSelfMoreTrips;
import com.brivelin.sixfoot.http.response.ResponseSixfootSimpleData;
import com.brivelin.sixfoot.http.response.ResponseUploadAvatar;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface IServiceUser {

    @GET("client2/start_page_resource/")
    Observable<ResponseAd> getAd(@Query("a") String a);

    /**
     * Paged listing: start_page and limit become the page_num and page_size query parameters; the
     * following list below uses the same pattern.
     */
    @GET("api/v3/user/{userid}/trip/list/")
    Observable<ResponseSelfMoreTrips> getMoreTrips(@Path("userid") String id, @Query("page_num") int start_page,
                                                   @Query("page_size") int limit);

    @GET("api/v3/user/{userid}/")
    Observable<ResponseSelfInfo> getInfoByUserId(@Path("userid") String userUd);

    @GET("api/v3/user/{userid}/following/")
    Observable<ResponseSelfFollow> getFollowingList(@Path("userid") String id, @Query("page_num") int start_page,
                                                    @Query("page_size") int limit);

    @FormUrlEncoded
    @POST("/client2/set_nickname/")
    Observable<ResponseBase> updateNickname(@Field("nickname") String newNickname);

    @Multipart
    @POST("/client2/upload_avatar/")
    Observable<ResponseUploadAvatar> uploadAvatar(@Part("filename\"; filename=\"avatar.jpg") RequestBody avatar);

    @FormUrlEncoded
    @POST("api/v3/follow/")
    Observable<ResponseSixfootSimpleData> followPserson(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("api/v3/unfollow/")
    Observable<ResponseSixfootSimpleData> unFollowPserson(@Field("user_id") String user_id);
}
