/*
 * Declares Retrofit GET endpoints for the home feed, community targets, recommended users, trip
 * recommendations, and trip, place and user search. Each returns an Observable of a ResponseBase
 * wrapping a list. Paged calls take page_num and page_size query parameters, and searches take
 * their filters as a map.
 */
package com.brivelin.sixfoot.http.service;

import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfootPro.beans.MainPageBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 主页接口
 */

public interface IServiceHomePage {

    /**
     * Fetches a community's targets; the id fills the community_id path segment and paging goes in
     * the query.
     */
    @GET("api/v3/community/{community_id}/target/")
    Observable<ResponseBase<List<MainPageBean>>> getCommunityInfo(@Path("community_id") long id, @Query("page_num") int pageNum, @Query("page_size") int pageSize);

    /**
     * 获取主页自己的数据
     */
    @GET("api/v3/feed/home_new/")
    Observable<ResponseBase<List<MainPageBean>>> getHomePage(@Query("page_num") int page, @Query("page_size") int size);

    /**
     * 刷新用户
     */
    @GET("api/v3/reecommendeduser_random2/")
    Observable<ResponseBase<List<MainPageBean.TargetDataBean>>> refreshUsers(@Query("page_size") int count);

    /**
     * 获取关注行程的推荐
     */
    @GET("api/v3/trip/{tripId}/recommendation/")
    Observable<ResponseBase<List<MainPageBean>>> getRecommend(@Path("tripId") long tripId);

    /**
     * 搜索
     */
    @GET("api/v3/trip/search/")
    Observable<ResponseBase<List<MainPageBean>>> tripSearch(@QueryMap Map<String, String> options);

    /**
     * Each map entry becomes one query parameter; Retrofit rejects a null key or value.
     */
    @GET("api/v3/place/search/")
    Observable<ResponseBase<List<MainPageBean>>> placeSearch(@QueryMap Map<String, String> options);

    @GET("api/v3/user/search/")
    Observable<ResponseBase<List<MainPageBean>>> userSearch(@QueryMap Map<String, String> options);
}
