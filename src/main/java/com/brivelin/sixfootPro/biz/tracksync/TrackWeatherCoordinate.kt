/*
 * Holds a lng/lat pair for weather queries and formats it with six decimals under Locale.US, so
 * the separator is always a dot. Points at or right next to (0,0) count as invalid.
 */
package com.brivelin.sixfootPro.biz.tracksync

import java.util.Locale

/**
 * 天气查询使用的经纬度。
 *
 * 查询参数格式为 `lng,lat`。
 */
data class TrackWeatherCoordinate(
    val longitude: Double,
    val latitude: Double
) {
    fun toQueryString(): String {
        return String.format(Locale.US, "%.6f,%.6f", longitude, latitude)
    }

    fun isValid(): Boolean {
        return longitude.isFinite() &&
            latitude.isFinite() &&
            kotlin.math.abs(longitude) <= 180.0 &&
            kotlin.math.abs(latitude) <= 90.0 &&
            (kotlin.math.abs(longitude) > 0.000001 || kotlin.math.abs(latitude) > 0.000001)
    }
}
