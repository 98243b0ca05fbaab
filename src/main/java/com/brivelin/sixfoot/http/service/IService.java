/*
 * Declares Retrofit endpoints for search filters, hot keywords, ads, a WeChat prepay request and
 * the user's collected footprints. Each returns an RxJava Observable of the parsed body. Paths
 * carry no leading slash, so Retrofit resolves them against the base URL's path.
 */
package com.brivelin.sixfoot.http.service;

import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfootPro.beans.HomepageAdBean;
import com.brivelin.sixfootPro.beans.SearchFilterBean;
import com.brivelin.sixfootPro.beans.SearchHotKeywordBean;
import com.brivelin.sixfootPro.biz.home.beans.CollectedFootprintBean;
import com.brivelin.sixfootPro.biz.home.beans.WeChatPrePayBeans;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IService {
    /**
     * 获取行程筛选数据
     */
    @GET("api/v3/trip/search/pre/")
    Observable<ResponseDataT<SearchFilterBean>> getTripFilter();

    /**
     * 获取地点的筛选数据
     */
    @GET("api/v3/place/search/pre/")
    Observable<ResponseDataT<SearchFilterBean>> getPlaceFilter();

    /**
     * 获取热门搜索关键词
     */
    @GET("api/v3/hotword/")
    Observable<ResponseDataT<List<SearchHotKeywordBean>>> getHotKeyword();

    /**
     * 获取广告
     */
    @GET("api/v3/popad/")
    Observable<ResponseDataT<List<HomepageAdBean>>> getAd();

    /**
     * 微信支付预支付订单
     */
    @FormUrlEncoded
    @POST("pay/prepay/wx/")
    Observable<WeChatPrePayBeans> prePayWeChat(
            @Field("appid") String appid,
            @Field("out_trade_no") String out_trade_no,
            @Field("total_fee") String total_fee,
            @Field("body") String body);

    /**
     * 取消收藏某段足迹
     */
    @FormUrlEncoded
    @POST("api/v3/footprint/{footprint_id}/collect/delete/")
    Observable<ResponseBase> unCollectFootprint(@Path("footprint_id") long footprintId, @Field("time") long timeStamp);

    /**
     * 用户批量取消收藏足迹
     */
    @FormUrlEncoded
    @POST("api/v3/footprint/collect/delete/")
    Observable<ResponseBase> unCollectFootprints(@Field("pk") String footprintsId);

    /**
     * 获取收藏的足迹
     */
    @GET("api/v3/footprint/collect/")
    Observable<ResponseDataT<CollectedFootprintBean>> getCollectedFootprint(@Query("page_size") int pageSize);

    /**
     * 获取收藏的足迹时间戳
     */
    @GET("api/v3/footprint/collect/timestamp/")
    Observable<ResponseDataT<Long>> getCollectedFootprintTimestamp();
}
