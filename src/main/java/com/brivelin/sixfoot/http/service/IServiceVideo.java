/*
 * Declares Retrofit endpoints for short videos: a multipart upload that creates a feed entry, and
 * two GETs that fetch sound effects and stickers. The GETs return maps of String keys to lists of
 * beans, each wrapped in ResponseDataT.
 */
package com.brivelin.sixfoot.http.service;

import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfootPro.biz.video.bean.ResponseEffectBean;
import com.brivelin.sixfootPro.biz.video.bean.ResponseFeed;
import com.brivelin.sixfootPro.biz.video.bean.ResponseSoundEffect;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface IServiceVideo {

    /**
     * Every field is a caller-built RequestBody; the last part name puts
     * filename="sixfootVideo.mp4" into Content-Disposition, so it arrives as a file field named
     * video.
     */
    @Multipart
    @POST("api/v3/video/create/")
    Observable<ResponseDataT<ResponseFeed>> uploadVideo(@Part(value = "desc") RequestBody app,
                                                        @Part(value = "lat") RequestBody app_version,
                                                        @Part(value = "lon") RequestBody lon,
                                                        @Part(value = "elevation") RequestBody channel,
                                                        @Part(value = "occurtime") RequestBody occurtime,
                                                        @Part(value = "video\"; filename=\"sixfootVideo.mp4")
                                                                RequestBody pic_dir);
    @GET("api/v3/soundeffect/")
    Observable<ResponseDataT<Map<String,ArrayList<ResponseSoundEffect>>>> getSoundEffect();

    /**
     * A null channel drops the query parameter entirely.
     */
    @GET("api/v3/sticker/")
    Observable<ResponseDataT<Map<String,ArrayList<ResponseEffectBean>>>> getSticker(@Query("channel") String channel);
}
