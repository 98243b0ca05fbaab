/*
 * Sends an HTTP DELETE to the trip cache endpoint for one track id and returns whether the server
 * answered with a success status. The call runs synchronously on the calling thread through the
 * injected Call.Factory. It logs the start, then either the response code with elapsed
 * milliseconds or the exception type, through logSink. Exceptions thrown while executing the call
 * become false.
 */
package com.brivelin.sixfootPro.gpx.geobuf

import com.brivelin.sixfoot.network.SixfootNetworkBridge

import okhttp3.Call
import okhttp3.Request

import kotlin.io.use

/**
 * 计划刷新 `/api/cache/trip/{webTrackId}`，不负责读取或写入 Realm。
 */
class TrackCacheRepository(
    private val callFactory: Call.Factory = SixfootNetworkBridge.createCallFactory(),
    private val logSink: (isError: Boolean, message: String) -> Unit = traceSink
) {
    fun refreshTripCache(webTrackId: Long): Boolean {
        // The URL is built before the try block, so a non-positive webTrackId fails the require in
        // buildTripCacheUrl and the IllegalArgumentException reaches the caller instead of turning
        // into false.
        val request = Request.Builder()
            .url(buildTripCacheUrl(webTrackId))
            .delete()
            .build()

        val startNanos = System.nanoTime()
        logSink(false, "$LOG_PREFIX request_start tripId=$webTrackId method=${request.method} path=${request.url.encodedPath}")
        return try {
            callFactory.newCall(request).execute().use { response ->
                val elapsedMs = (System.nanoTime() - startNanos) / 1_000_000
                logSink(
                    !response.isSuccessful,
                    "$LOG_PREFIX response tripId=$webTrackId code=${response.code} success=${response.isSuccessful} elapsedMs=$elapsedMs"
                )
                response.isSuccessful
            }
        } catch (error: Exception) {
            val elapsedMs = (System.nanoTime() - startNanos) / 1_000_000
            logSink(true, "$LOG_PREFIX request_failed tripId=$webTrackId elapsedMs=$elapsedMs errorType=${error::class.java.simpleName}")
            false
        }
    }
}
