/*
 * parseCurrentWeather stamps the cache map with a query_location built from the coordinate.
 * matchesQueryLocation later compares that stamp with a new coordinate to decide whether the cache
 * can be reused.
 */
package com.brivelin.sixfootPro.biz.tracksync

import org.json.JSONObject

/**
 * 天气响应与缓存解析工具。
 *
 * - [matchesQueryLocation]：校验缓存中的 query_location 是否与本次算出的坐标一致。
 * - [parseCurrentWeather]：把 v5 实时天气响应提取为本地缓存 Map。
 */
object TrackWeatherPayload {

    private val WEATHER_FIELDS = listOf(
        "code", "update_time", "temp", "feels_like", "icon", "text",
        "wind_dir", "wind_scale", "wind_speed", "humidity", "precip",
        "pressure", "vis", "cloud", "dew"
    )

    fun matchesQueryLocation(payload: Map<String, Any>, coordinate: TrackWeatherCoordinate): Boolean {
        if (!coordinate.isValid() || payload.isEmpty()) return false
        // Needs at least two numeric parts separated by commas; any extra parts are ignored.
        val raw = payload["query_location"]?.toString() ?: return false
        val parts = raw.split(',')
        if (parts.size < 2) return false
        val lng = parts[0].trim().toDoubleOrNull() ?: return false
        val lat = parts[1].trim().toDoubleOrNull() ?: return false
        val queriedCoordinate = TrackWeatherCoordinate(lng, lat)
        // The tolerance is 0.0001 degrees on each axis: "116.400000,39.900000" matches 116.40005
        // but not 116.4002.
        return queriedCoordinate.isValid() &&
            kotlin.math.abs(queriedCoordinate.longitude - coordinate.longitude) < 0.0001 &&
            kotlin.math.abs(queriedCoordinate.latitude - coordinate.latitude) < 0.0001
    }

    fun parseCurrentWeather(
        responseBody: String,
        coordinate: TrackWeatherCoordinate,
        fetchedAt: Long
    ): Map<String, Any> {
        if (!coordinate.isValid() || responseBody.isBlank()) return emptyMap()
        val json = runCatching { JSONObject(responseBody) }.getOrNull() ?: return emptyMap()
        val code = json.opt("code")?.toString().orEmpty()
        // The code is compared as text, so both 200 and "200" pass.
        if (code != "200") return emptyMap()
        val data = json.optJSONObject("data")
        // Fields are read from data.now, then a top-level now, then data, then the whole response.
        val now = data?.optJSONObject("now")
            ?: json.optJSONObject("now")
            ?: data
            ?: json
        val result = mutableMapOf<String, Any>()
        for (field in WEATHER_FIELDS) {
            val value = when {
                // JSON nulls are skipped. When the chosen object lacks a field, the top level is
                // checked.
                now.has(field) && !now.isNull(field) -> now.get(field)
                json.has(field) && !json.isNull(field) -> json.get(field)
                else -> null
            }
            if (value != null) result[field] = value
        }
        // These keys are added to every accepted response, so a 200 response with no weather
        // fields still yields a non-empty map.
        result["source"] = "weather_v5"
        result["query_location"] = coordinate.toQueryString()
        result["fetched_at"] = fetchedAt
        return result
    }
}
