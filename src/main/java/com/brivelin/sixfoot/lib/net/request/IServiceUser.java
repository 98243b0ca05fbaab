/*
 * Declares the Retrofit endpoints for user profile, follow, wallet, membership, tipping and
 * lifeline track calls. Proxies built from it by SixfootRetrofit.getService send every call
 * through CacheInterceptor, so each request carries the session headers. Each method returns a
 * cold RxJava Observable, so no request is sent until it is subscribed; with a SixfootObservable
 * subscriber, ResponseBase results are checked before onSuccess. Form posts send @Field values
 * URL-encoded, and uploadAvatar sends one multipart part whose name embeds the avatar.jpg
 * filename. The lifeline calls send bodies through @Body, serialized by the Gson converter unless
 * the body is already a RequestBody.
 */
package com.brivelin.sixfoot.lib.net.request;

import com.brivelin.sixfoot.lib.net.response.DxVipBeans;
import com.brivelin.sixfoot.lib.net.response.LifeLineData;
import com.brivelin.sixfoot.lib.net.response.LifeLineRequestBody;
import com.brivelin.sixfoot.lib.net.response.MineInfoBeans;
import com.brivelin.sixfoot.lib.net.response.ResponseAd;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.net.response.ResponseSelfFollow;
import com.brivelin.sixfoot.lib.net.response.ResponseSelfInfo;
import com.brivelin.sixfoot.lib.net.response.ResponseSelfMoreTrips;
import com.brivelin.sixfoot.lib.net.response.ResponseSixfootSimpleData;
import com.brivelin.sixfoot.lib.net.response.ResponseUploadAvatar;
import com.brivelin.sixfoot.lib.net.response.RewardBean;
import com.brivelin.sixfoot.lib.net.response.VipInfoBean;
import com.brivelin.sixfoot.lib.net.response.WalletBean;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 用户相关接口
 */
public interface IServiceUser {

    /**
     * 获取个人信息
     */
    @GET("api/v3/user/me/")
    Observable<ResponseBase<MineInfoBeans>> getMineInfo();

    /**
     * 获取钱包信息
     */
    @GET("api/v3/wallet/")
    Observable<ResponseBase<WalletBean>> getMyWalletInfo();


    /**
     * 获取启动页的资源
     */
    @GET("client2/start_page_resource/")
    Observable<ResponseBase<ResponseAd>> getAd(@Query("a") String a);

    /**
     * With a leading slash, Retrofit resolves the path from the host root of the base URL and
     * drops any path the base URL has. The other slash-led paths here behave the same, while paths
     * without one, such as the api/v3 ones, append to the base URL path.
     */
    @GET("/v4/api/dingxiang/isvip")
    Observable<ResponseBase<DxVipBeans>> getActiveVip();


    /**
     * 关注一个用户
     */
    @FormUrlEncoded
    @POST("api/v3/follow/")
    Observable<ResponseSixfootSimpleData> followPserson(@Field("user_id") String userid);

    /**
     * 取消关注一个用户
     */
    @FormUrlEncoded
    @POST("api/v3/unfollow/")
    Observable<ResponseSixfootSimpleData> unFollowPserson(@Field("user_id") String userId);

    /**
     * 获得指定用户的所有关注对象列表
     */
    @GET("api/v3/user/{userid}/following/")
    Observable<ResponseSelfFollow> getFollowingList(@Path("userid") String userId, @Query
            ("page_num") int pageNum, @Query("page_size") int pageSize);


    /**
     * 获取个人信息（id）
     */
    @GET("api/v3/user/{userid}/")
    Observable<ResponseSelfInfo> getInfoByUserId(@Path("userid") String userInfo);


    /**
     * 上传头像
     */
    @Multipart
    @POST("/client2/upload_avatar/")
    Observable<ResponseBase<ResponseUploadAvatar>> uploadAvatar(@Part("filename\"; filename=\"avatar.jpg") RequestBody avatar);


    /**
     * 获取指定用户的轨迹列表（id）
     */
    @GET("api/v3/user/{userid}/trip/list/")
    Observable<ResponseSelfMoreTrips> getMoreTrips(@Path("userid") String userInfo, @Query
            ("page_num") int pageNum, @Query("page_size") int pageSize);

    /**
     * 修改昵称
     *
     * @param nickname nickname
     */
    @FormUrlEncoded
    @POST("/client2/set_nickname/")
    Observable<ResponseBase> updateNickname(@Field("nickname") String nickname);

    /**
     * 获取会员商品列表
     */
    @GET("api/v3/wallet/products/")
    Observable<ResponseBase<ArrayList<VipInfoBean>>> getVipType();

    /**
     * 获取别人打赏列表资源
     */
    @GET("api/v3/wallet/tipsoptions/")
    Observable<ResponseBase<ArrayList<RewardBean>>> getRewardList();

    /**
     * 支付接口
     */
    @FormUrlEncoded
    @POST("api/v3/wallet/antiad/")
    Observable<ResponseBase<VipInfoBean>> payVip(@Field("product") String productId);

    /**
     * 打赏接口
     */
    @FormUrlEncoded
    @POST("api/v3/wallet/tips/")
    Observable<ResponseBase<RewardBean>> getPayParams(@Field("amount") String amount, @Field("object_type") String objectType, @Field("pay_way") String pay_way, @Field("object_pk") String objectPk);

    /**
     * Returns the membership state as the same VipInfoBean type that payVip returns and getVipType
     * lists. With a SixfootObservable, a result whose ret and success are false and whose status
     * is nonzero goes to SixfootFactory.onError instead of onSuccess.
     */
    @GET("api/v3/wallet/antiad/info/")
    Observable<ResponseBase<VipInfoBean>> getVipInfo();


    /**
     * 创建轨迹
     */
    @POST("/v4/api/lifeline")
    Observable<ResponseBase<LifeLineData>> createLifeLine();

    /**
     * 上传轨迹点
     *
     * @param id       轨迹id
     * @param jsonData 轨迹点json
     */
    @POST("/v4/api/lifeline_points/{id}")
    Observable<ResponseBase<LifeLineData>> uploadLifeLinePoints(@Path("id") String id, @Body RequestBody jsonData);

    /**
     * @param id 轨迹id
     */
    @POST("/v4/api/lifeline/{id}")
    Observable<ResponseBase<LifeLineData>> stopLifeLine(@Path("id") String id, @Body LifeLineRequestBody lifeLineRequestBody);


    /**
     * 获取指定用户的轨迹分享信息
     */
    @GET("/v4/api/lifeline_shareurl")
    Observable<ResponseBase<ArrayList<LifeLineData>>> getLifeLineInfo(@Query("creator") long userId);
}
