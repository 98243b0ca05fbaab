/*
 * Builds request headers in insertion order from the current auth state and user agent. Channel
 * comes first and User-Agent last. For non-guest states, session, user id and authorization
 * headers go in between.
 */
package com.brivelin.core.network

class SixfootHeaderProvider(
    private val authProvider: AuthProvider,
    private val userAgentProvider: UserAgentProvider,
) : HeaderProvider {

    override fun getHeaders(): Map<String, String> {
        val auth = authProvider.getAuthState()
        return LinkedHashMap<String, String>().apply {
            put("Channel", "android")

            if (!auth.isGuestState) {
                // substringAfter returns the whole key when the prefix is absent, so both
                // "sessionid=abc" and "abc" yield "abc", which is sent in three headers.
                val sessionCookie = auth.sessionKey.substringAfter("sessionid=").trim()
                if (sessionCookie.isNotEmpty()) {
                    put("Cookie", "sessionid=$sessionCookie")
                    put("sessionid", sessionCookie)
                    put("X-Sessionid", sessionCookie)
                }

                if (auth.accountId > 0L) {
                    put("X-User-Id", auth.accountId.toString())
                }

                val token = auth.authToken.trim()
                // The literal text "null" counts as no token. A value containing a space, like
                // "Token abc", is sent as is, while "abc" becomes "Bearer abc".
                if (token.isNotEmpty() && token != "null") {
                    put(
                        "Authorization",
                        if (token.contains(" ")) token else "Bearer $token",
                    )
                }
            }

            put("User-Agent", userAgentProvider.getUserAgent())
        }
    }
}
