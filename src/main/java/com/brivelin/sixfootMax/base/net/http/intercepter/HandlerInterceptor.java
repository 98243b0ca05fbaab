/*
 * OkHttp interceptor that lets an optional IRequestHandler rewrite the outgoing request and
 * replace the response. With a null handler, the request and response pass through unchanged.
 */
package com.brivelin.sixfootMax.base.net.http.intercepter;

import androidx.annotation.NonNull;

import com.brivelin.sixfootMax.base.net.http.request.IRequestHandler;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求处理拦截器
 */
@SuppressWarnings("unused")
public class HandlerInterceptor implements Interceptor {

    public final IRequestHandler requestHandler;

    public HandlerInterceptor(IRequestHandler requestHandler) {
        this.requestHandler = requestHandler;
    }
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request     request         = chain.request();

        if (requestHandler != null) {
            // The handler's result replaces the request that is sent on down the chain.
            request                     = requestHandler.handleRequest(request, chain);
        }

        Response    response        = chain.proceed(request);

        if (requestHandler != null) {
            Response response1          = requestHandler.handleResponse(response, chain);

            // A null from handleResponse keeps the network response, so a handler only needs to
            // return a value when it wants to substitute one.
            if (response1 != null) {
                return response1;
            }
        }

        return response;
    }
}
