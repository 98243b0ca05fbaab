/*
 * Gives a tagged GET request one anonymous second attempt when it carried session credentials and
 * got a 401. intercept sends the request first and checks the tag, method, credentials and status.
 * Only when all of them match does it close the first response and resend without session headers
 * or the tag. The extension helpers decide which requests qualify and what counts as a session
 * cookie.
 */
package com.brivelin.core.network

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class SessionUnauthorizedRetryInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        // If any check fails, the first response is returned untouched, so a POST or a 403, for
        // example, is never retried.
        if (!request.isRetryRequest() ||
            !request.hasSessionCredentials() ||
            response.code != HTTP_UNAUTHORIZED
        ) {
            return response
        }

        // The 401 response is closed before proceeding again so its body and connection are
        // released.
        response.close()

        // Retry once anonymously; clearing the tag keeps the retry from being retried again.
        val retryRequest = request.newBuilder().apply {
            // Strips every name in sessionHeaderNames, including Authorization and X-User-Id, not
            // just the three headers that hasSessionCredentials inspects.
            sessionHeaderNames.forEach(::removeHeader)
            tag(AnonymousRetryOnSessionUnauthorized::class.java, null)
        }.build()

        return chain.proceed(retryRequest)
    }

    fun Request.isRetryRequest(): Boolean =
        method == "GET" && tag(AnonymousRetryOnSessionUnauthorized::class.java) != null

    fun Request.hasSessionCredentials(): Boolean =
        header("sessionid").hasText() ||
            header("X-Sessionid").hasText() ||
            headers("Cookie").any { it.isSessionCookie() }

    fun String?.hasText(): Boolean = !isNullOrBlank()

    /**
     * Splits the Cookie header on ';' and looks for a pair whose trimmed name starts with
     * sessionid (any case) and whose value is non-blank. For example, "a=1; SessionId=x" matches,
     * while "sessionid=" and "sessionid" do not.
     */
    fun String.isSessionCookie(): Boolean =
        split(';').any { pair ->
            val separatorIndex = pair.indexOf('=')
            separatorIndex > 0 &&
                pair.substring(0, separatorIndex).trim().startsWith("sessionid", ignoreCase = true) &&
                pair.substring(separatorIndex + 1).trim().isNotEmpty()
        }

    companion object {
        private const val HTTP_UNAUTHORIZED = 401
        val sessionHeaderNames = listOf("Cookie", "sessionid", "X-Sessionid", "Authorization", "X-User-Id")
    }
}
