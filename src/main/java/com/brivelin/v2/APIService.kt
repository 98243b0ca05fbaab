/*
 * Declares the app's HTTP endpoints as a Retrofit interface, with each method returning a Call for
 * the caller to enqueue or execute. The companion builds one OkHttpClient and one Retrofit on the
 * shared domain, with a Gson converter and an RxJava2 call adapter, and keeps a lazily created
 * proxy. Paths without a leading slash resolve under the base URL. Paths that start with "/"
 * resolve from the host root instead. Most responses are wrapped in ResponseDataT, which
 * APICallback checks for ret or success.
 */
package com.brivelin.v2

import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.lib.bean.GlobalInfo
import com.brivelin.sixfoot.lib.bean.UpgradeInfo
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.lib.net.response.ResponseUploadAvatar
import com.brivelin.sixfootPro.beans.TeamUserBean
import com.brivelin.sixfootPro.biz.home.beans.SkinResource
import com.brivelin.v2.entity.ResponseFootprintWithTag
import com.brivelin.v2.entity.ResponseMineFootprintItem
import com.brivelin.v2.entity.ResponsePersonInfo
import com.brivelin.v2.entity.ResponseTripAdBean
import com.brivelin.v2.entity.ResponseTripShopBean
import com.brivelin.v2.entity.ResponseUserPlace
import com.brivelin.v2.entity.MineTeamxTeamResponseV4
import com.brivelin.v2.entity.TeamDetailV4
import com.brivelin.v2.entity.TeamInfoV4
import com.brivelin.v2.entity.TeamMemberLocationInfoV4
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit turns each annotated method into a request; query and form values are passed as given,
 * and Kotlin default arguments apply only to Kotlin callers.
 */
interface APIService {

    companion object {
        /**
         * Used as the page_size default on the paged list endpoints; callers supply page_num.
         */
        const val DEFAULT_PAGE_SIZE = 10

        /**
         * Every request first passes through TokenVerify.DefaultInterceptor and then the logging
         * interceptor, in the order they are added.
         */
        private val client: OkHttpClient = OkHttpClient()
            .newBuilder()
            .addInterceptor(TokenVerify.DefaultInterceptor())
            .addInterceptor(HttpLoggingInterceptor().apply {
                // With level NONE the logging interceptor writes nothing.
                level = HttpLoggingInterceptor.Level.NONE
            })
            .build()

        /**
         * Built once with the companion, so the domain is read at that moment and later changes to
         * it do not reach this instance.
         */
        private val retrofit = Retrofit.Builder()
            .baseUrl(SixfootRetrofit.domain)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        /**
         * Each call makes a new proxy, but all of them share the one client and Retrofit.
         */
        fun create(): APIService = retrofit.create(APIService::class.java)

        /** The shared proxy: Kotlin callers read it as instance or call getInstance(). */
        val instance: APIService by lazy { create() }
            /**
             * Renames the JVM getter, because a getter named getInstance would clash with the
             * function below; Java callers see sharedInstance() or getInstance().
             */
            @JvmName("sharedInstance") get

        /**
         * Returns the same lazy proxy as instance, so repeated calls return one object.
         */
        fun getInstance(): APIService = instance
    }

    /**
     * 获取我的足迹概要
     */
    @GET("api/v3/footprint/mine/abstract/")
    fun getFootprintMineAbstract(): Call<ResponseDataT<ArrayList<ResponseMineFootprintItem>>>

    /**
     * Sends the position as form fields lat, lon and ele.
     */
    @POST("api/v3/user/me/location/update/")
    @FormUrlEncoded
    fun updateUserLocation(@Field("lat") lat: Double,
                          @Field("lon") lng: Double,
                          @Field("ele") ele: Double): Call<ResponseDataT<Any>>

    /** A team (v4 "teamx" API): name, display id, cover. */
    @GET("v4/api/teamx/team/{team_id}")
    fun getTeamDetailV4(@Path("team_id") teamId: Int): Call<ResponseDataT<TeamDetailV4>>

    /** Joins a team directly; a team that wants an application answers 403 "需要申请". */
    @POST("v4/api/teamx/team/{team_id}/join")
    fun joinTeamV4(@Path("team_id") teamId: Int, @Body body: Map<String, String>): Call<ResponseDataT<Any>>

    /** Asks to join a team, with the reason in the body. */
    @POST("v4/api/teamx/team/{team_id}/apply")
    fun applyJoinTeamV4(@Path("team_id") teamId: Int, @Body body: Map<String, String>): Call<ResponseDataT<Any>>

    /** The members of a team (v4 "teamx" API). */
    @GET("v4/api/teamx/team/{team_id}/members")
    fun getTeamMembersV4(@Path("team_id") teamId: Int): Call<ResponseDataT<TeamInfoV4>>

    /** The last locations of a team's members (v4 "teamx" API). */
    @GET("v4/api/teamx/team/{team_id}/member/location")
    fun getTeamMemberLocationsV4(@Path("team_id") teamId: Int): Call<ResponseDataT<List<TeamMemberLocationInfoV4>>>

    /** The signed-in user's teams (v4 "teamx" API), each with the user's member info (show_location). */
    @GET("v4/api/teamx/team/mine")
    fun getMineTeamsV4(): Call<ResponseDataT<MineTeamxTeamResponseV4>>

    /** The user's position (GCJ-02 lat, lon) for the teams they share it with (v4 "teamx" API). */
    @POST("v4/api/teamx/member/update_location")
    @FormUrlEncoded
    fun updateTeamLocationV4(@FieldMap params: Map<String, Double>): Call<ResponseDataT<Any>>

    /**
     * The older v3 team location endpoint, which returns member beans instead of the v4 location
     * info.
     */
    @GET("api/v3/team/{team_id}/member/location/")
    fun getTeamMemberLocations(@Path("team_id") teamId: Int): Call<ResponseDataT<List<TeamUserBean>>>

    /**
     * The uid goes into the path, so each user has a distinct URL.
     */
    @GET("api/v3/user/{uid}/info/")
    fun getUserInfo(@Path("uid") uid: Long): Call<ResponseDataT<ResponsePersonInfo>>

    /**
     * 获取粉丝列表
     */
    @GET("api/v3/user/{uid}/follower/")
    fun getUserFans(@Path("uid") uid: Long,
                    @Query("page_num") pageNum: Int,
                    @Query("page_size") pageSize: Int = DEFAULT_PAGE_SIZE): Call<ResponseDataT<ArrayList<ResponsePersonInfo>>>

    /**
     * The keyword defaults to an empty string, which is still sent as an empty keyword parameter
     * rather than left out.
     */
    @GET("api/v3/user/{uid}/trip/list/")
    fun getUserTripList(@Path("uid") uid: Long,
                        @Query("page_num") pageNum: Int,
                        @Query("page_size") pageSize: Int = DEFAULT_PAGE_SIZE,
                        @Query("keyword") keyword: String = ""): Call<ResponseDataT<ArrayList<ResponseTrackDetail>>>

    /**
     * The client's resource version goes out as resource_ver, and the answer carries skin resource
     * data.
     */
    @GET("api/v3/resource/check/")
    fun checkResourceVersion(@Query("resource_ver") version : String): Call<ResponseDataT<SkinResource>>

    /**
     * 获取我的足迹-按类型搜索
     */
    @GET("api/v3/footprint/mine/")
    fun getFootprintMineWithAll(@Query("type") type: String = "video,pic",
                    @Query("page_num") pageNum: Int,
                    @Query("page_size") pageSize: Int = DEFAULT_PAGE_SIZE): Call<ResponseDataT<ArrayList<ResponseFootprintDetail>>>

    /**
     * 获取我的足迹
     */
    @GET("api/v3/footprint/mine/abstract/{tag}/")
    fun getFootprintMineWithType(@Path("tag") tag: String,
                                    @Query("region_id") regionId: String = ""): Call<ResponseDataT<ArrayList<ResponseFootprintWithTag>>>

    /**
     * 获取我的足迹-按日期搜索
     */
    @GET("api/v3/footprint/mine/day/")
    fun getFootprintMineWithDayRange(@Query("day") day: String,
                                     @Query("region_id") regionId: String = "",
                                     @Query("page_num") pageNum: Int,
                                     @Query("page_size") pageSize: Int = DEFAULT_PAGE_SIZE): Call<ResponseDataT<ArrayList<ResponseFootprintDetail>>>
    /**
     * 编辑个人资料
     */
    @FormUrlEncoded
    @POST("api/v3/user/profile/update/")
    fun updateUserProfile(@Field("birthday") birthday: String,
                          @Field("gender") gender: String,
                          @Field("description") description: String): Call<ResponseDataT<Any>>
    /**
     * 上传头像
     */
    @Multipart
    @POST("client2/upload_avatar/")
    fun uploadAvatar(@Part("filename\"; filename=\"creator_avatar.jpg") body: RequestBody): Call<ResponseDataT<ResponseUploadAvatar>>

    /**
     * 获取picwall统计信息
     */
    @GET("api/v3/picwalls/summary/")
    fun getPicwallsSummary(): Call<ResponseDataT<List<ResponseFootprintDetail>>>
    /**
     * 关注用户
     */
    @FormUrlEncoded
    @POST("api/v3/follow/")
    fun followUser(@Field("user_id") userId : Long): Call<ResponseDataT<Any>>
    /**
     * 取消关注用户
     */
    @FormUrlEncoded
    @POST("api/v3/unfollow/")
    fun unfollowUser(@Field("user_id") userId : Long): Call<ResponseDataT<Any>>

    /**
     * 获取好友列表
     */
    @GET("api/v3/user/{uid}/following/")
    fun getUserFollowing(@Path("uid") uid : Long, @Query("page_num") pageNum:Int,
                         @Query("page_size") pageSize:Int = DEFAULT_PAGE_SIZE): Call<ResponseDataT<ArrayList<ResponsePersonInfo>>>

    /**
     * 修改昵称
     */
    @FormUrlEncoded
    @POST("api/v3/user/nickname/update/")
    fun updateNickname(@Field("nickname") nickname : String): Call<ResponseDataT<Any>>

    /**
     * 获取我的某个省份的足迹列表
     */
    @GET("api/v3/footprint/mine/region/")
    fun getFootprintMineWithRegionRange(@Query("region_id") regionId: String,
                        @Query("page_num") pageNum: Int = 0,
                        @Query("page_size") pageSize: Int = DEFAULT_PAGE_SIZE): Call<ResponseDataT<ArrayList<ResponseFootprintWithTag>>>
    /**
     *获取全局配置
     */
    @GET("api/v3/config/")
    fun getConfig(): Call<ResponseDataT<GlobalInfo>>
    /**
     * 获取升级信息
     */
    @GET("api/v3/version_update/?client_type=0")
    fun getVersionUpdate(): Call<ResponseDataT<UpgradeInfo>>

    /**
     * 获取轨迹内的商店
     */
    @POST("/api/v3/mall/triplengthmoney/")
    @FormUrlEncoded
    fun getTripLengthMoney(
            @Field("trip_id") params: Long): Call<ResponseDataT<ResponseTripShopBean>>
    /**
     * 获取轨迹ad
     */
    @POST("/trip/transconfig/")
    @FormUrlEncoded
    fun getTripTransConfig(
            @Field("trip_id") params: Long): Call<ResponseDataT<ResponseTripAdBean>>
    /**
     * 获取用户的地点列表
     */
    @GET("api/v3/user/{uid}/place/list/")
    fun getUserPlaceList(@Path("uid") uid: Long,
                         @Query("page_num") pageNum: Int,
                         @Query("page_size") pageSize: Int = DEFAULT_PAGE_SIZE): Call<ResponseDataT<List<ResponseUserPlace>>>

    /**
     * 删除足迹
     */
    @FormUrlEncoded
    @POST("client2/footprints/delete/")
    fun deleteFootprints(@Field("ids") ids: String): Call<ResponseDataT<Any>>
}
