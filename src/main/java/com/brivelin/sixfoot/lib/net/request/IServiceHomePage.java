/*
 * Retrofit interface for the home feed, trip recommendations, community targets, a random user
 * list and three search endpoints. Each is a GET whose response body is read into a ResponseBase
 * wrapping a list and delivered through an RxJava Observable.
 */
package com.brivelin.sixfoot.lib.net.request;

import com.brivelin.sixfoot.lib.homepage.MainPageBean;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface IServiceHomePage {

    @GET("/api/v3/feed/home/")
    Observable<ResponseBase<List<MainPageBean>>> getHomePage(@Query("page_num") int page_num, @Query("page_size") int page_size);

    @GET("/api/v3/trip/{tripId}/recommendation/")
    Observable<ResponseBase<List<MainPageBean>>> getRecommend(@Path("tripId") long tripId);

    @GET("/api/v3/community/{community_id}/target/")
    Observable<ResponseBase<List<MainPageBean>>> getCommunityInfo(@Path("community_id") long communityId, @Query("page_num") int page_num, @Query("page_size") int page_size);

    /**
     * Unlike the other calls, this yields TargetDataBean items instead of MainPageBean and takes
     * only a page size.
     */
    @GET("/api/v3/reecommendeduser_random2/")
    Observable<ResponseBase<List<MainPageBean.TargetDataBean>>> refreshUsers(@Query("page_size") int page_size);

    /**
     * The search calls take their query parameters from the map, so the caller chooses the names,
     * and each entry becomes one parameter; Retrofit rejects null keys or values.
     */
    @GET("/api/v3/user/search/")
    Observable<ResponseBase<List<MainPageBean>>> userSearch(@QueryMap Map<String, String> fields);

    @GET("/api/v3/trip/search/")
    Observable<ResponseBase<List<MainPageBean>>> tripSearch(@QueryMap Map<String, String> fields);

    @GET("/api/v3/place/search/")
    Observable<ResponseBase<List<MainPageBean>>> placeSearch(@QueryMap Map<String, String> fields);
}
