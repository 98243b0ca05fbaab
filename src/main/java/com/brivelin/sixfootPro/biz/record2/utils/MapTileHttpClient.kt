package com.brivelin.sixfootPro.biz.record2.utils

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Shared HTTP client and request builder for remote map tile requests.
 */
@NBSInstrumented
object MapTileHttpClient {

    /**
     * Shared OkHttpClient for tile requests, with 60 second timeouts.
     */
    val httpClient: OkHttpClient = run {
        val builder = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
        // The instrumented builder's result is the one client, created on first use of this
        // object.
        NBSOkHttp3Instrumentation.builderInit(builder)
    }

    /**
     * fetchAsync skips a tile when this throws IllegalArgumentException for its URL.
     */
    fun buildRequest(url: String): Request = MapTileRequestPolicy.buildRequest(url, "4.41.0")
}
