package com.brivelin.sixfootMax.base.net.http.request;

import com.brivelin.sixfootMax.base.net.response.IResponseError;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 网络相关配置提供
 */
public interface NetProvider {

    /**
     * Debug模式日志开关
     */
    boolean isDebugMode();

    /**
     * 配置网络请求的OkHttpClient.Builder,配置网络框架的各种参数
     */
    void configureClient(OkHttpClient.Builder builder);

    /**
     * 连接超时时间
     */
    long getConnectTimeout();

    /**
     * 读取超时时间
     */
    long getReadTimeout();

    /**
     * 处理错误
     */
    boolean shouldHandleError(IResponseError error);

    /**
     * 获取 Cookie 管理实例
     */
    CookieJar getCookieJar();

    /**
     * 是否启用缓存功能
     */
    boolean isCacheEnabled();

    /**
     * 获取请求处理器
     */
    IRequestHandler getRequestHandler();

    /**
     * 获取拦截器
     */
    Interceptor[] getInterceptors();
}
