/*
 * Retrofit declaration of a GET request for three-day weather at a coordinate. It is written in
 * suspend-function shape: the trailing Continuation receives a BaseMaxResponse of
 * TripLocationWeatherInfo, and the Object return may be a suspension marker.
 */
package com.brivelin.sixfootMax.base.net.http.config;

import com.brivelin.sixfootMax.base.net.response.BaseMaxResponse;
import com.brivelin.sixfootPro.beans.TripLocationWeatherInfo;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MaxApiService {


    /**
     * Longitude is sent as lon and latitude as lat, in that parameter order.
     */
    @GET("v4/api/link/weather_3d")
    @Nullable
    Object getWeatherInfo(
            @Query("lon") double longitude,
            @Query("lat") double latitude,
            @NotNull Continuation<? super BaseMaxResponse<TripLocationWeatherInfo>> $completion
    );

}
