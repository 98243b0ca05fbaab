/*
 * Builds and caches one OkHttp client and one Retrofit instance per endpoint key. getRetrofit
 * takes the base URL from the endpoint provider, the client from getHttpClient and the shared Gson
 * converter, and caches the result per key and RxJava flag; createService only calls create on it.
 * Per-key clients get interceptors, timeouts and an optional disk cache. clearCaches makes the
 * next lookup rebuild clients and Retrofit instances.
 */
package com.brivelin.core.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@NBSInstrumented
class NetworkClientFactory(
    private val endpointProvider: EndpointProvider,
    private val headerProvider: HeaderProvider,
    private val cacheDirProvider: (() -> File?)? = null,
    private val loggingEnabled: Boolean = false,
    private val gson: Gson = GsonBuilder()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        .create(),
    private val securityInterceptor: ApiSecurityInterceptor? = null
) {

    /**
     * One client per endpoint key, built on the first getHttpClient call for that key.
     */
    private val clientCache: ConcurrentHashMap<EndpointKey, OkHttpClient> = ConcurrentHashMap()
    /**
     * Keyed by endpoint and RxJava flag, so MAIN with and without RxJava gives two Retrofit
     * instances that share one client.
     */
    private val retrofitCache: ConcurrentHashMap<Pair<EndpointKey, Boolean>, Retrofit> = ConcurrentHashMap()
    // Disk caches outlive clearCaches so a rebuilt client reuses the instance already open on its directory.
    private val diskCaches: ConcurrentHashMap<EndpointKey, Cache> = ConcurrentHashMap()
    /**
     * Built on first use and never cleared; it has the same timeouts but no interceptors or disk
     * cache.
     */
    private val defaultClientLazy: Lazy<OkHttpClient> = lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .let(NBSOkHttp3Instrumentation::builderInit)
    }

    /**
     * Disk caches and the default client are left alone, and services created earlier keep the
     * Retrofit they were made from.
     */
    fun clearCaches() {
        clientCache.clear()
        retrofitCache.clear()
    }

    fun <T> createService(
        service: Class<T>,
        key: EndpointKey = EndpointKey.MAIN,
        useRxJava: Boolean = true
    ): T = getRetrofit(key, useRxJava).create(service)

    fun getDefaultClient(): OkHttpClient {
        return defaultClientLazy.value
    }

    fun getHttpClient(key: EndpointKey = EndpointKey.MAIN): OkHttpClient {
        return clientCache.getOrPut(key) {
            val logging = HttpLoggingInterceptor().apply {
                // BASIC logs only request and response lines, so the redacted headers matter only
                // if the level is raised.
                level = if (loggingEnabled) HttpLoggingInterceptor.Level.BASIC else HttpLoggingInterceptor.Level.NONE
                listOf("Cookie", "sessionid", "Authorization", "X-Device-Id", "X-Nonce", "X-Signature").forEach {
                    redactHeader(it)
                }
            }

            // OkHttp runs application interceptors in the order they are added, so logging sees
            // the request after the header and security interceptors have changed it.
            val builder = OkHttpClient.Builder()
                .addInterceptor(
                    HeaderInterceptor(
                        headerProvider = headerProvider,
                        // Headers are added unless the security interceptor rejects the request
                        shouldApply = { request ->
                            securityInterceptor?.isFirstPartyRequest(request) ?: true
                        }
                    )
                )
                .addInterceptor(SessionUnauthorizedRetryInterceptor())
                .apply {
                    securityInterceptor?.let { addInterceptor(it) }
                }
                .addInterceptor(logging)

            // A null provider, or a provider returning null, leaves the client without a disk
            // cache.
            cacheDirProvider?.invoke()?.let { cacheRoot ->
                val safeKey = key.name.lowercase()
                // For MAIN this is the directory http_cache_main under the cache root.
                val cacheDir = File(cacheRoot, "http_cache_$safeKey")
                // 50 MiB, that is 52,428,800 bytes.
                val cacheSize = 50L * 1024L * 1024L
                val cache = diskCaches.getOrPut(key) { Cache(cacheDir, cacheSize) }
                builder.cache(cache)
            }

            builder
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .let(NBSOkHttp3Instrumentation::builderInit)
        }
    }

    fun getRetrofit(key: EndpointKey = EndpointKey.MAIN, useRxJava: Boolean = true): Retrofit {
        return retrofitCache.getOrPut(key to useRxJava) {
            // Retrofit throws here if the endpoint is not a valid HTTP URL or its path does not
            // end in a slash.
            Retrofit.Builder()
                .baseUrl(endpointProvider.getEndpoint(key))
                .client(getHttpClient(key))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .apply {
                    // Without this adapter, service methods must use return types Retrofit
                    // supports by default, such as Call.
                    if (useRxJava) addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                }
                .build()
        }
    }

    fun getDefaultHttpClient(): OkHttpClient = getDefaultClient()
}
