/*
 * Logs each request's method and encoded path, then the same path with the response status code,
 * under the tag SixfootNetwork. The request and response pass on unchanged.
 */
package com.brivelin.sixfootMax.base.net.http.intercepter;

import androidx.annotation.NonNull;

import com.ads.base.utils.Trace;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打印日志拦截器
 */
@SuppressWarnings("unused")
public class LoggerInterceptor implements Interceptor {


    private static final String TAG    =   "SixfootNetwork";

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {

        Request     request         =   chain.request();
        // encodedPath leaves out the query string and host, so only the path appears in the log.
        Trace.log(TAG, "request method=" + request.method() + " path=" + request.url().encodedPath());
        Response    response        =   chain.proceed(request);
        // If proceed throws, this line is skipped and the exception reaches the caller with no
        // response entry logged.
        Trace.log(TAG, "response path=" + request.url().encodedPath() + " code=" + response.code());

        return response;
    }
}
