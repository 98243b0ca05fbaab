/*
 * Bundles a long-pressed point with its address, altitude and weather.
 */
package com.brivelin.sixfootPro.biz.record2

data class RecordLongPressInfo(
    val point: RecordLongPressPoint,
    val address: String,
    val altitudeMeters: Int?,
    val weather: RecordLongPressWeather?
)
