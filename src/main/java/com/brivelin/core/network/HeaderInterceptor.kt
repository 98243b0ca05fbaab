/*
 * An OkHttp interceptor that stamps the provider's headers onto each request the predicate accepts
 * and passes other requests through unchanged.
 */
package com.brivelin.core.network

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HeaderInterceptor(
    private val headerProvider: HeaderProvider,
    private val shouldApply: (Request) -> Boolean = { true }
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Skipped requests keep their original headers.
        if (!shouldApply(request)) {
            return chain.proceed(request)
        }

        // Provided headers replace any existing ones with the same name
        val newRequest = request.newBuilder().apply {
            // Headers are fetched again on every request; a repeated key keeps only its last
            // value.
            headerProvider.getHeaders().forEach { (key, value) ->
                removeHeader(key)
                addHeader(key, value)
            }
        }.build()

        return chain.proceed(newRequest)
    }
}
