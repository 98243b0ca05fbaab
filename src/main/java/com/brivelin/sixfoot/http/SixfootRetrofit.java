/*
 * Builds one Retrofit instance over an OkHttp client that puts the session cookie on every
 * request, answers from the disk cache when the device is offline, logs traffic and toasts on
 * non-2xx replies. Responses are parsed with a shared Gson and returned as RxJava observables.
 * SixfootFactory creates the instances, choosing whether to use long timeouts and whether to drop
 * the disk cache. The session id lives in a static field that each rebuild refreshes and that the
 * shared cache interceptor reads on every request.
 */
package com.brivelin.sixfoot.http;

import com.brivelin.sixfoot.network.SixfootNetworkBridge;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brivelin.sixfoot.lib.SixfootLibApplication;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.beans.events.EventToast;
import com.brivelin.sixfoot.utils.AppLogger;
import com.brivelin.sixfoot.utils.NetworkUtils;
import com.brivelin.sixfoot.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SixfootRetrofit {
    /**
     * Base URL for every service, passed through SixfootNetworkBridge.baseUrl before use.
     */
    public static final String domain = SixfootNetworkBridge.baseUrl("https://foooooot.com/");

    /**
     * Static, so every instance shares it; the last refreshRestAdapter call on any instance sets
     * the cookie that all clients send.
     */
    public static String SESSION;

    private Retrofit retrofit;

    private boolean withoutCache;

    /**
     * Default timeouts are 5 s to connect and write and 60 s to read.
     */
    private static final int WRITE_TIME_OUT = 5; //s

    private static final int CONNECTION_TIME_OUT = 5; //s

    private static final int READ_TIME_OUT = 60; //s
    public static final int DEFAULT_PAGE_SIZE = 25;

    /**
     * 1000 s, about 16.7 minutes, used for connect, read and write when long timeouts are
     * requested.
     */
    private static final int LONG_TIME_OUT = 1000; //s

    public static final int MAX_WAYPOINT_LOAD_FOR_CHART = 5000;


    SixfootRetrofit() {
        refreshRestAdapter(false);
    }

    SixfootRetrofit(boolean isLong) {
        refreshRestAdapter(isLong);
    }

    SixfootRetrofit(boolean isLong, boolean withoutCache) {
        // Must be set before refreshRestAdapter, which reads it when choosing the cache.
        this.withoutCache = withoutCache;
        refreshRestAdapter(isLong);
    }

    public void refreshRestAdapter(boolean isTimeOutLonger) {
        // The logged-in user's session wins; if it is absent or empty, the stored session_id
        // preference is used, or an empty string if none was saved.
        SESSION = UserInfoInstance.instance.getUserInfo() != null ?
                UserInfoInstance.instance.getUserInfo().session_id
                : null;
        if (TextUtils.isEmpty(SESSION)) {
            SESSION = PreferenceUtils.getPreferences(SixfootLibApplication.getInstance()).getString("session_id", "");
        }
        File cacheFile = new File(SixfootLibApplication.getInstance().getCacheDir(), "responses");
        // Limit is 1024 * 1024 * 60 = 62,914,560 bytes, kept in the responses folder of the app
        // cache dir.
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 60);
       OkHttpClient client;
        // Interceptors run in the order added, so the logger sees the Cookie header set by
        // CacheInterceptor, and ErrorInterceptor sits nearest the network.
        client = new OkHttpClient.Builder()
                    .addInterceptor(CacheInterceptor)
                    .addInterceptor(new LoggingInterceptor())
                    .addInterceptor(new ErrorInterceptor())
                    .cache(withoutCache ? null : cache)
                    .connectTimeout(isTimeOutLonger ?
                    LONG_TIME_OUT :
                    CONNECTION_TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(isTimeOutLonger ?
                    LONG_TIME_OUT :
                    READ_TIME_OUT, TimeUnit.SECONDS)
                    .writeTimeout(isTimeOutLonger ?
                    LONG_TIME_OUT :
                    WRITE_TIME_OUT, TimeUnit.SECONDS)
                    .build();
       client.cache();

        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(domain)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Each call makes a new proxy for the interface from this instance's current Retrofit.
     */
    public <T> T getService(Class<T> clazz) {
        return retrofit.create(clazz);
    }

    static final Interceptor CacheInterceptor = new Interceptor() {

        @Override
        public Response intercept(Chain chain) throws IOException {
            // Add session_id token to request
            Request request = chain.request().newBuilder()
                    .header("Cookie", "sessionid=" + SESSION)
                    .build();
            AppLogger.log("session :  " + SESSION);
            boolean isNetWorkConnectioned = NetworkUtils.isNetworkAvailable(SixfootLibApplication.getInstance());
            // With FORCE_CACHE, OkHttp answers only from the cache; a miss comes back as a 504
            // response, which ErrorInterceptor then turns into a toast.
            if (!isNetWorkConnectioned) {
                // Offline: answer from the cache only
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            }
            Response response = chain.proceed(request);
            int onlineCacheTime = 0;//在线的时候的缓存过期时间，如果想要不缓存，直接时间设置为0
            if (isNetWorkConnectioned) {
                Response.Builder response1Builder = response.newBuilder()
                        .header("Cache-Control", "public, max-age=" + onlineCacheTime)
                        .addHeader("Cookie", "sessionid=" + SESSION)
                        .removeHeader("Pragma");

                return response1Builder.build();
            } else {
                // 60 * 60 * 24 * 28 = 2,419,200 seconds, i.e. 28 days.
                int offlineCacheTime = 60 * 60 * 24 * 28;//离线的时候的缓存的过期时间
                String cacheControl = "public, only-if-cached, max-stale=" + offlineCacheTime;
                return response.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            }
        }
    };

    /**
     * Posts a "网络异常" toast when response.isSuccessful() is false but still returns the response, so the
     * caller handles it as well.
     */
    class ErrorInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            Response response = chain.proceed(request);
            // isSuccessful is true only for codes 200 to 299.
            if (!response.isSuccessful()) {
                EventBus.getDefault().post(new EventToast("网络异常"));
            }
            return response;
        }
    }

    class LoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            // Elapsed nanoseconds divided by 1e6 give milliseconds, e.g. 2,500,000 ns prints
            // 2.5ms.
            long t1 = System.nanoTime();
            Logger.d(String.format("Sending request %s on %s%n%s",
                    request.url(), chain.connection(), request.headers()), new Object[0]);

            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            Logger.d(String.format("Received response for %s in %.1fms%n%s%n%d%n%s",
                    response.request().url(), (t2 - t1) / 1e6d, response.headers(), response.code(), response.message()), new Object[0]);

            return response;
        }
    }

    /**
     * The 'Z' is quoted, so it is matched as a literal letter and no zone offset is read from
     * dates.
     */
    final static Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .create();
}
