/*
 * Holds weather display strings plus sunrise and sunset, each nullable.
 */
package com.brivelin.sixfootPro.biz.record2

data class RecordLongPressWeather(
    val temperature: String?,
    val text: String?,
    val icon: String?,
    val sunrise: String?,
    val sunset: String?,
)
