/*
 * Asks the remote contour service how large an offline contour download for a lon/lat box would
 * be. estimate checks the box, runs fetchEstimate on the IO dispatcher with a five-second limit
 * and turns every error except outside cancellation into a NetworkResult.Failure. fetchEstimate
 * builds the query URL, reads a capped body and hands the text to the parser.
 */
package com.brivelin.sixfootPro.biz.marker.data

import com.brivelin.core.network.NetworkError
import com.brivelin.core.network.NetworkErrorMapper
import com.brivelin.core.network.NetworkResult
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.HttpUrl.Companion.toHttpUrl

internal class OfflineAreaContourEstimateRemote(
    private val api: OfflineAreaContourEstimateApi = SixfootNetworkBridge.getClientFactory()
        .createService(OfflineAreaContourEstimateApi::class.java, useRxJava = false),
    private val endpoint: () -> String = { SixfootNetworkBridge.buildRouteGisUrl("/contour/tiles/estimate") },
) {
    suspend fun estimate(bounds: List<Double>): NetworkResult<Double> = withContext(Dispatchers.IO) {
        // Bounds are min_lon, min_lat, max_lon, max_lat, and each minimum must be strictly below
        // its maximum and inside the world range. For example, [116.0, 39.0, 117.0, 40.0] passes,
        // while [117.0, 39.0, 116.0, 40.0] fails.
        if (bounds.size != 4 || bounds.any { it.isNaN() || it.isInfinite() } ||
            bounds[0] >= bounds[2] || bounds[1] >= bounds[3] ||
            bounds[0] < -180.0 || bounds[2] > 180.0 ||
            bounds[1] < -90.0 || bounds[3] > 90.0
        ) {
            return@withContext NetworkResult.Failure(NetworkError.Parse("等高线估算范围无效"))
        }
        try {
            withTimeout(5_000L) { fetchEstimate(bounds) }
        } catch (_: TimeoutCancellationException) {
            // If the caller's own coroutine was cancelled, this rethrows, so only this call's own
            // timeout becomes a Timeout failure.
            coroutineContext.ensureActive()
            NetworkResult.Failure(NetworkError.Timeout("等高线估算超时，请重试"))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            NetworkResult.Failure(NetworkErrorMapper.map(e))
        }
    }

    private suspend fun fetchEstimate(bounds: List<Double>): NetworkResult<Double> {
        val url = endpoint().toHttpUrl().newBuilder()
            .addQueryParameter("min_lon", bounds[0].toString())
            .addQueryParameter("min_lat", bounds[1].toString())
            .addQueryParameter("max_lon", bounds[2].toString())
            .addQueryParameter("max_lat", bounds[3].toString())
            .addQueryParameter("zoom_levels", "12,13,14,15,16")
            .build()
        val response = api.downloadContour(url.toString())
        if (!response.isSuccessful) {
            // Both bodies are closed before returning so the connection is released.
            response.errorBody()?.close()
            response.body()?.close()
            return NetworkResult.Failure(NetworkError.Http(response.code(), "等高线估算服务返回 HTTP ${response.code()}"))
        }
        val body = response.body() ?: return NetworkResult.Failure(NetworkError.Parse("等高线估算结果为空"))
        val text = body.use {
            val source = it.source()
            // The code asks for one byte more than the 256 KiB limit, so a body longer than the
            // limit shows up as 262145 buffered bytes and fails the check below.
            source.request((256 * 1024 + 1).toLong())
            val bytes = source.readByteArray(minOf(source.buffer.size, (256 * 1024 + 1).toLong()))
            require(bytes.size <= 256 * 1024) { "等高线估算响应过大" }
            String(bytes, Charsets.UTF_8)
        }
        return OfflineAreaContourEstimateParser.parseEstimateResult(text)
    }
}
