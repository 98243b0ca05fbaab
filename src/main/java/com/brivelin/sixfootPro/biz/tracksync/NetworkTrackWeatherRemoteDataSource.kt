/*
 * Fetches the current weather for one track coordinate with a blocking HTTP GET and hands the
 * response body to TrackWeatherPayload for parsing. Failures come back as null rather than as
 * exceptions. The client and the clock are constructor parameters, so either can be replaced.
 */
package com.brivelin.sixfootPro.biz.tracksync

import com.brivelin.sixfoot.network.SixfootNetworkBridge

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.HttpUrl.Companion.toHttpUrl

class NetworkTrackWeatherRemoteDataSource(
    private val client: OkHttpClient = SixfootNetworkBridge.newClient(),
    private val nowSeconds: () -> Long = { System.currentTimeMillis() / 1000 }
) : TrackWeatherRemoteDataSource {

    override fun fetchWeather(coordinate: TrackWeatherCoordinate): Map<String, Any?>? {
        if (!coordinate.isValid()) return null

        val url = SixfootNetworkBridge.baseUrl(WEATHER_NOW_URL).toHttpUrl()
            .newBuilder()
            .addQueryParameter("location", coordinate.toQueryString())
            .build()
        val request = Request.Builder()
            .url(url)
            .get()
            .addHeader("Accept", "application/json")
            .build()

        // Exceptions from the call or the parser become null here, as do a non-2xx status and an
        // empty parsed map.
        return runCatching {
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@use null
                // A missing body is parsed as an empty string. With the default clock, fetchedAt
                // is in whole seconds, so a reading of 5,250 ms is stored as 5.
                TrackWeatherPayload.parseCurrentWeather(
                    responseBody = response.body?.string().orEmpty(),
                    coordinate = coordinate,
                    fetchedAt = nowSeconds()
                ).takeIf { it.isNotEmpty() }
            }
        }.getOrNull()
    }

    companion object {
        const val WEATHER_NOW_URL = "https://gis.trackapp.example/weather/v5/api/weather/now"
    }
}
