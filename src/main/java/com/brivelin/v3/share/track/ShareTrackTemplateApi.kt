/*
 * Wires ShareTrackTemplateAdapter to real HTTP, using an OkHttp client and URLs built from
 * SixfootRetrofit.domains. It turns the adapter's result into either a template list or null.
 * Requests use the synchronous OkHttp execute call, so fetchShareTemplates blocks and must not run
 * on the Android main thread.
 */
package com.brivelin.v3.share.track

import android.util.Log
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import com.brivelin.core.network.NetworkError
import com.brivelin.core.network.NetworkErrorMapper
import com.brivelin.core.network.NetworkResult
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 分享卡片模板 API 客户端（仅负责从后台拉取模板列表）。
 *
 * 与轨迹分享业务逻辑解耦：
 * - 不依赖 TripDetailXViewModel
 * - 不修改全局静态缓存，由调用方决定如何使用结果
 *
 * 域名来源：[SixfootRetrofit.domains]。
 * 全部请求失败时返回 null。
 */
@NBSInstrumented
internal object ShareTrackTemplateApi {
    private const val TAG = "ShareTrackTemplateApi"
    private val client: OkHttpClient = run {
        // Derived from the shared client, with 12-second connect, read and write timeouts applied
        // to template requests only.
        val builder = SixfootNetworkBridge.okHttpClient().newBuilder()
            .connectTimeout(12, TimeUnit.SECONDS)
            .readTimeout(12, TimeUnit.SECONDS)
            .writeTimeout(12, TimeUnit.SECONDS)
        builder?.let { NBSOkHttp3Instrumentation.builderInit(builder) } ?: builder.build()
    }

    /**
     * Built once for the object's lifetime; its lambdas route fetching to fetchBody and logging to
     * Log.w.
     */
    private val adapter = ShareTrackTemplateAdapter(
        urlsProvider = { shareTemplateUrls() },
        bodyFetcher = { url -> fetchBody(url) },
        logger = { message -> Log.w(TAG, message) },
    )

    /**
     * use closes the response after the body is read. Any exception, such as a timeout, is mapped
     * through NetworkErrorMapper into a Failure.
     */
    private fun fetchBody(url: String): NetworkResult<String> = try {
        val request = Request.Builder().url(url).get().build()
        client.newCall(request).execute().use { resp ->
            val body = resp.body?.string()
            when {
                // The blank-body check comes first, so an error status with an empty body reports
                // the "empty body" message.
                body.isNullOrBlank() -> NetworkResult.Failure(
                    NetworkError.Http(resp.code, "empty body http=${resp.code} $url")
                )
                !resp.isSuccessful -> {
                    // Logs only the path and body length, not the body content.
                    Log.w(TAG, "http=${resp.code} path=${resp.request.url.encodedPath} bodyBytes=${body.length}")
                    NetworkResult.Failure(
                        NetworkError.Http(resp.code, "share template http=${resp.code}")
                    )
                }
                else -> NetworkResult.Success(body)
            }
        }
    } catch (e: Exception) {
        Log.w(TAG, "$url ${e.message}")
        NetworkResult.Failure(NetworkErrorMapper.map(e))
    }

    /**
     * Domains are read again on every fetch, so a change to them applies to the next call.
     */
    private fun shareTemplateUrls(): Iterable<String> = buildTemplateUrls(SixfootRetrofit.domains)

    /**
     * 拉取模板列表。按顺序尝试各模板 URL，直到成功。
     * 返回 null 表示全部失败。
     */
    fun fetchShareTemplates(): List<ShareTemplateItemDto>? {
        // Collapses every failure into null after logging the last error.
        return when (val result = adapter.loadTemplates()) {
            is NetworkResult.Success -> result.data.also { Log.i(TAG, "ok count=${it.size}") }
            is NetworkResult.Failure -> {
                Log.w(TAG, "all template URLs failed: ${result.error.message}")
                null
            }
        }
    }
}
