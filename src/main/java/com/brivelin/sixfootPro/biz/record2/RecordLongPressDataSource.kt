package com.brivelin.sixfootPro.biz.record2

import android.content.Context

/**
 * Lookups for one long-pressed point (address, altitude in metres, weather). Kotlin form of the
 * decompiled RecordLongPressDataSource.java (Continuation parameters), which RecordLongPressRepository
 * cannot override.
 */
interface RecordLongPressDataSource {
    suspend fun fetchAddress(context: Context, point: RecordLongPressPoint): String

    suspend fun fetchAltitude(point: RecordLongPressPoint): Int?

    suspend fun fetchWeather(point: RecordLongPressPoint): RecordLongPressWeather
}
