/*
 * Builds the OkHttp client and Retrofit instance used by every service obtained from
 * SixfootFactory. An interceptor adds session and User-Agent headers and picks a cache policy from
 * network state, responses are cached on disk under the app cache dir, and JSON is parsed with a
 * Gson whose date format matches UTC timestamps with milliseconds. The constructor builds
 * everything once. refreshRestAdapter rebuilds it so that changes to domain or isDebugModel take
 * effect, but only for services created afterwards.
 */
package com.brivelin.sixfoot.lib.net;

import com.brivelin.sixfoot.network.SixfootNetworkBridge;
import com.example.common_lib.tools.MyBuildConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brivelin.sixfoot.lib.SixfootLibApplication;
import com.brivelin.sixfoot.lib.utils.NetworkUtils;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求配置
 */
public class SixfootRetrofit {

    public final static int DEFAULT_PAGE_SIZE = 25;

    /**
     * 连接超时
     */
    private final static int CONNECTION_TIME_OUT = 5;
    /**
     * 读取超时
     */
    private final static int READ_TIME_OUT = 30;
    /**
     * 写入超时
     */
    private final static int WRITE_TIME_OUT = 5;

    /**
     * Replaced on each refreshRestAdapter call. Proxies from getService keep the instance that
     * existed when they were created.
     */
    private Retrofit retrofit;

    /**
     * domain
     */
    public static String domain = SixfootNetworkBridge.baseUrl("https://www.hikeservice.example/");

    public static String domains = SixfootNetworkBridge.baseUrl("https://www.hikeservice.example/");

    /**
     * domain
     */
    public static String sixfootShop = SixfootNetworkBridge.baseUrl("https://mall.hikeservice.example/");

    /**
     * 为 true 时输出完整的请求日志
     */
    public static boolean isDebugModel = false;


    public final static String domainHuoDong = SixfootNetworkBridge.baseUrl("http://club.outdoorclub.example:8999/");

    /**
     * json 解析
     */
    private static final Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .create();


    /**
     * 缓存 拦截器， 增加head => sessionid  缓存控制
     */
    public static final Interceptor CacheInterceptor = chain -> {
        // Read on every request, so a new login's session id is sent without rebuilding the
        // client.
        String session_id = UserInfoInstance.instance.getUserInfo().session_id;
        Request request = chain.request()
                .newBuilder()
                .addHeader("Cookie", "sessionid=" + session_id)
                .addHeader("sessionid", session_id)
                .addHeader("User-Agent", "sixfoot/" + MyBuildConfig.INSTANCE.getVersionName())
                .build();

        // Offline, FORCE_CACHE serves only cached data, and OkHttp answers with a 504 when nothing
        // is cached. Online, a cached response at most 1 second stale may still be used.
        boolean isNetworkConnected = NetworkUtils.isNetworkOnline(SixfootLibApplication.getInstance());
        if (!isNetworkConnected) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        } else {
            request = request.newBuilder()
                    .cacheControl(new CacheControl.Builder().maxStale(1, TimeUnit.SECONDS).build())
                    .build();
        }

        Response response = chain.proceed(request);

        // the rebuilt responses below are not used; the original response is returned
        if (isNetworkConnected) {
            response.newBuilder()
                    .addHeader("Cookie", "sessionid=" + session_id)
                    .addHeader("sessionid", session_id)
                    .removeHeader("Pragma")
                    .build();
        } else {
            int maxTime = 60 * 60 * 24 * 365;
            //无网络时，设置超时为1年
            response.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxTime)
                    .removeHeader("Pragma")
                    .build();
        }
        return response;
    };

    /**
     * Package-private, so code outside this package gets the instance through
     * SixfootFactory.getSixfootRetrofit.
     */
    SixfootRetrofit() {
        refreshRestAdapter();
    }

    public void refreshRestAdapter() {
        //设置缓存
        File cacheFile = new File(SixfootLibApplication.getInstance().getCacheDir(), "responses");
        // Disk cache limit of 1024 * 1024 * 1024 = 1,073,741,824 bytes (1 GiB), kept in a
        // responses subdirectory.
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 1024);

        //log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Read only while building, so flipping isDebugModel needs a refreshRestAdapter call. BODY
        // logs full request and response bodies.
        if (isDebugModel) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        //okhttp
        OkHttpClient OkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(CacheInterceptor)
                .addInterceptor(loggingInterceptor)
                .cache(cache)
                .connectTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS)
                .build();
        OkHttpClient.retryOnConnectionFailure();

        // Only domain is used as base URL here; the other URL fields are not read in this class.
        retrofit = new Retrofit.Builder()
                .client(OkHttpClient)
                .baseUrl(domain)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Each call creates a new proxy bound to the current retrofit.
     */
    public <T> T getService(Class<T> service) {
        return retrofit.create(service);
    }
}
