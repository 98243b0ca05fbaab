package com.brivelin.sixfoot.lib.net.request;

import com.brivelin.sixfoot.lib.homepage.MainPageBean;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

import f.c.f_2;
import f.c.s;
import f.c.t;
import f.c.u;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * Home feed, trip recommendation, community and search endpoints. Every call yields an Observable
 * of ResponseBase wrapping a list.
 */
public interface IServiceHomePage {

    @f_2(a = "/api/v3/feed/home/")
    Observable<ResponseBase<List<MainPageBean>>> getHomePage(@t(a = "page_num") int page_num, @t(a = "page_size") int page_size);

    @f_2(a = "/api/v3/trip/{tripId}/recommendation/")
    Observable<ResponseBase<List<MainPageBean>>> getRecommend(@s(a = "tripId") long tripId);

    @f_2(a = "/api/v3/community/{community_id}/target/")
    Observable<ResponseBase<List<MainPageBean>>> getCommunityInfo(@s(a = "community_id") long communityId, @t(a = "page_num") int page_num, @t(a = "page_size") int page_size);

    /**
     * Unlike the other calls, this one yields TargetDataBean items instead of MainPageBean.
     */
    @f_2(a = "/api/v3/reecommendeduser_random2/")
    Observable<ResponseBase<List<MainPageBean.TargetDataBean>>> refreshUsers(@t(a = "page_size") int page_size);

    /**
     * The three search calls take their parameters as one map, so the caller chooses every key and
     * value.
     */
    @f_2(a = "/api/v3/user/search/")
    Observable<ResponseBase<List<MainPageBean>>> userSearch(@u Map<String, String> fields);

    @f_2(a = "/api/v3/trip/search/")
    Observable<ResponseBase<List<MainPageBean>>> tripSearch(@u Map<String, String> fields);

    @f_2(a = "/api/v3/place/search/")
    Observable<ResponseBase<List<MainPageBean>>> placeSearch(@u Map<String, String> fields);
}
