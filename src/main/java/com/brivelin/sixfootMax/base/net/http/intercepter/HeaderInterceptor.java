/*
 * Hands each request to SixfootNetworkBridge for preparation, sends it on, then passes the request
 * and its response to the bridge's security interceptor and returns whatever that produces.
 */
package com.brivelin.sixfootMax.base.net.http.intercepter;

import androidx.annotation.NonNull;

import com.brivelin.sixfoot.network.SixfootNetworkBridge;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Header 拦截器
 */
@SuppressWarnings("unused")
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {

        SixfootNetworkBridge networkBridge = SixfootNetworkBridge.INSTANCE;
        // The prepared request, not the original, is both sent and given to handleResponse, so
        // they see the same headers.
        Request request = networkBridge.prepareRequest(chain.request());
        Response response = chain.proceed(request);
        return networkBridge.getSecurityInterceptor().handleResponse(request, response);
    }

}
