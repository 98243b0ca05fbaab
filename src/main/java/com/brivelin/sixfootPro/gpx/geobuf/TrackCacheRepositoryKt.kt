/*
 * Shared constants and helpers for the trip cache refresh: the log prefix and messages, a default
 * log sink that sends errors to Trace.error and everything else to Trace.info under one tag, id
 * checks, and the cache URL builder.
 */
@file:JvmName("TrackCacheRepositoryKt")

package com.brivelin.sixfootPro.gpx.geobuf

import com.ads.base.utils.Trace
import com.brivelin.sixfoot.network.SixfootNetworkBridge

private const val TAG = "TrackCacheRepository"

internal const val LOG_PREFIX = "[track-cache]"

internal const val REFRESH_SUCCESS_MESSAGE = "轨迹缓存刷新成功"

internal const val REFRESH_FAILURE_MESSAGE = "轨迹缓存刷新失败"

internal val traceSink: (isError: Boolean, message: String) -> Unit = { isError, message ->
    logTrace(isError, message)
}

internal fun hasValidTrip(webTrackId: Long, hasLocalTrack: Boolean): Boolean = webTrackId > 0L && hasLocalTrack

/**
 * The first argument wins when positive, so (0, 7) gives 7, (5, 7) gives 5 and (-1, 0) gives 0.
 */
internal fun firstPositive(firstValue: Long, secondValue: Long): Long = when {
    firstValue > 0L -> firstValue
    secondValue > 0L -> secondValue
    else -> 0L
}

internal fun buildTripCacheUrl(webTrackId: Long, gisBaseUrl: String = SixfootNetworkBridge.gisBaseUrl()): String {
    require(webTrackId > 0L) { "webTrackId must be positive" }
    // trimEnd strips every trailing slash from the base, so a base ending in '/' does not produce
    // a double slash before the path.
    return "${gisBaseUrl.trimEnd('/')}/smooth/v5/api/cache/trip/$webTrackId"
}

private fun logTrace(isError: Boolean, message: String) {
    if (isError) {
        Trace.error(TAG, message)
    } else {
        Trace.info(TAG, message)
    }
}
