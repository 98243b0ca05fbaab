/*
 * Provides an OkHttp interceptor that rebuilds every request to its own URL before passing it on.
 * A POST keeps a form or multipart body, and any other POST body goes on as an empty form body.
 * For signed-in users, it adds the session id and an app-version User-Agent.
 */
package com.brivelin.v2

import com.example.common_lib.tools.MyBuildConfig
import com.brivelin.sixfoot.lib.utils.UserInfoInstance

import java.io.IOException

import okhttp3.FormBody
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.Response

/**
 * Serves only as the enclosing name for DefaultInterceptor.
 */
class TokenVerify {

    class DefaultInterceptor : okhttp3.Interceptor{

        @Throws(IOException::class)
        override fun intercept(chain: okhttp3.Interceptor.Chain): Response {
            val request = chain.request()
            val url = request.url.toString()
            var body : RequestBody?=null
            if(request.method == "POST"){
                body = if(request.body is FormBody){
                    request.body as FormBody?
                }else if(request.body is MultipartBody){
                    request.body as MultipartBody?
                }else{
                    // For example, a POST with a JSON body goes on with an empty form body in its
                    // place.
                    FormBody.Builder()
                        .build()
                }
            }
            // Starting from request.newBuilder() keeps the method, headers and body of non-POST
            // requests as they were.
            var requestBuilder = request.newBuilder().url(url)
            if(body!=null){
                requestBuilder = requestBuilder.post(body)
            }
            if (!UserInfoInstance.instance.isGuestUser()) {
                val sessionId = UserInfoInstance.instance.getUserInfo().session_id

                // The same session id goes out twice, once as a sessionid cookie and once as its
                // own header; addHeader appends, so any existing Cookie header stays alongside.
                requestBuilder
                    .addHeader("Cookie", "sessionid=" + sessionId)
                requestBuilder
                    .addHeader("sessionid", sessionId)
                requestBuilder.addHeader("User-Agent",  "sixfoot/"+ MyBuildConfig.getVersionName())
            }
            return chain.proceed(requestBuilder.build())
        }
    }
}
