package com.brivelin.core.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Keeps the session and signing headers on the app's own hosts: a request to any other host
 * leaves without them.
 */
class ApiSecurityInterceptor(
    private val firstPartyHostProvider: FirstPartyHostProvider,
) : Interceptor {

    fun isFirstPartyRequest(request: okhttp3.Request): Boolean =
        firstPartyHostProvider.isFirstPartyHost(request.url.host)

    /** The response of a prepared request, as the caller gets it: only requests are guarded here. */
    fun handleResponse(request: okhttp3.Request, response: Response): Response = response

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (isFirstPartyRequest(request)) {
            return chain.proceed(request)
        }
        val stripped = request.newBuilder().apply {
            forbiddenHeaderNames().forEach { removeHeader(it) }
        }.build()
        return chain.proceed(stripped)
    }

    companion object {
        /** Header names only the app's own hosts may receive. */
        fun forbiddenHeaderNames(): Set<String> = setOf(
            "Cookie",
            "sessionid",
            "X-Sessionid",
            "X-User-Id",
            "Authorization",
            "X-Device-Id",
            "X-Nonce",
            "X-Signature",
        )
    }
}
