/*
 * Supplies the network settings as a NetProvider and builds the Retrofit MaxApiService.
 * createApiService first runs initialize, which hands this object to Api.initialize. It then asks
 * Api for a service bound to the domain read from SixfootRetrofit. The provider values are 30000
 * for both timeouts, a single HeaderInterceptor, caching on, no cookie jar, no request handler, no
 * error handling and debug off. configureClient attaches a disk cache named http_cache in the app
 * cache directory, sized 50 * 1024 * 1024 = 52,428,800 bytes.
 */
package com.brivelin.sixfootMax.base.net.http.config;

import com.brivelin.sixfoot.lib.SixfootLibApplication;
import com.brivelin.sixfoot.lib.net.SixfootRetrofit;
import com.brivelin.sixfootMax.base.net.http.intercepter.HeaderInterceptor;
import com.brivelin.sixfootMax.base.net.http.request.IRequestHandler;
import com.brivelin.sixfootMax.base.net.http.request.NetProvider;
import com.brivelin.sixfootMax.base.net.response.IResponseError;

import java.io.File;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * HTTP 配置类
*/
public final class MaxApiConfig implements IHttpConfig, NetProvider {

    /**
     * @return 返回域名
     */
    public static String getDomain() {
        // The domain is read on every call, so a later change to SixfootRetrofit.domain affects
        // services created afterwards.
        return SixfootRetrofit.domain;
    }

    /**
     * @return 组装配置类 MaxApiConfig
     */
    public static MaxApiConfig createDefault(){
        // Holds no state, so every call gives an independent but equivalent configuration.
        return new MaxApiConfig();
    }

    @Override
    public void initialize() {
        Api.initialize(this);
    }

    /**
     * @return 添加HTTP拦截器
     */
    @Override
    public Interceptor[] getInterceptors() {
        // Builds a new array on each call, so callers may change it without affecting this
        // configuration.
        return new Interceptor[]{
                // 头拦截器
                new HeaderInterceptor()
        };
    }

    /**
     * @return 创建接口服务
     */
    @Override
    public MaxApiService createApiService() {
        // Runs initialize on every call, so each service creation registers this configuration
        // with Api again before building the service.
        initialize();
        return Api.createService(getDomain(), MaxApiService.class);
    }

    /**
     * @return 默认连接超时
     */
    @Override
    public long getConnectTimeout() {
        return 30000L;
    }

    /**
     * @return 默认读取超时
     */
    @Override
    public long getReadTimeout() {
        return 30000L;
    }

    /**
     * @return 是否允许缓存
     */
    @Override
    public boolean isCacheEnabled() {
        return true;
    }

    /**
     * @return cookie jar
     */
    @Override
    public CookieJar getCookieJar() {
        return null;
    }

    /**
     * @return 请求处理器
     */
    @Override
    public IRequestHandler getRequestHandler() {
        // HandlerInterceptor passes requests and responses through unchanged when it is given a
        // null handler.
        return null;
    }

    /**
     * @param error 响应错误
     * @return 是否需要处理错误
     */
    @Override
    public boolean shouldHandleError(IResponseError error) {
        return false;
    }

    /**
     * @param builder 配置 OkHttp Client 构造器
     */
    @Override
    public void configureClient(OkHttpClient.Builder builder) {
        // 添加缓存
        builder.cache(new Cache(
                        new File(SixfootLibApplication.getInstance().getCacheDir(), "http_cache"),
                        50 * 1024 * 1024
                )
        );
    }

    /**
     * @return 是否Debug模式
     */
    @Override
    public boolean isDebugMode() {
        return false;
    }
}
