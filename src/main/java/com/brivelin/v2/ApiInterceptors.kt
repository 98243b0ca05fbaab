/*
 * OkHttp interceptor that rebuilds each request, keeping POST bodies as form or multipart, and for
 * non-guest users adds a session Cookie and a fixed User-Agent. Login state is read from the
 * UserInfoInstance singleton on every call.
 */
package com.brivelin.v2

import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.Response

class ApiInterceptors {
    /**
     * 为非游客用户的请求附带会话信息
     */
    class SessionInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val originUrl = request.url.toString()
            val authorisedRequestBuilder = request.newBuilder().url(originUrl)
            var body: RequestBody? = null
            if (request.method == "POST") {
                body = when (request.body) {
                    is FormBody -> {
                        request.body as FormBody
                    }
                    is MultipartBody -> {
                        request.body as MultipartBody
                    }
                    else -> {
                        // Any other POST body, including a null one, is replaced by an empty form
                        // body.
                        FormBody.Builder().build()
                    }
                }
            }

            if (body != null) {
                authorisedRequestBuilder.post(body)
            }

            // Checked per request, so a login or logout applies from the next call.
            if (!UserInfoInstance.instance.isGuestUser) {
                val sessionId = UserInfoInstance.instance.userInfo.session_id;
                // addHeader appends, so any Cookie header already on the request stays alongside
                // this one.
                authorisedRequestBuilder.addHeader("Cookie", "sessionid=$sessionId");
                authorisedRequestBuilder.addHeader("User-Agent", "sixfoot/4.13.11")
            }
            return chain.proceed(authorisedRequestBuilder.build())
        }
    }
}
