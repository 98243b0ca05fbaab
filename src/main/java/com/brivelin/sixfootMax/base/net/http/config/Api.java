package com.brivelin.sixfootMax.base.net.http.config;

import com.brivelin.sixfootMax.base.net.http.request.NetProvider;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the Max screens from the NetProvider set by initialize:
 * its interceptors, timeouts, cookie jar and client set-up (the HTTP cache).
 */
public final class Api {

    private static NetProvider provider;

    private Api() {
    }

    public static void initialize(NetProvider netProvider) {
        provider = netProvider;
    }

    public static <T> T createService(String baseUrl, Class<T> service) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(provider.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(provider.getReadTimeout(), TimeUnit.MILLISECONDS);
        for (Interceptor interceptor : provider.getInterceptors()) {
            builder.addInterceptor(interceptor);
        }
        if (provider.getCookieJar() != null) {
            builder.cookieJar(provider.getCookieJar());
        }
        if (provider.isCacheEnabled()) {
            provider.configureClient(builder);
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }
}
