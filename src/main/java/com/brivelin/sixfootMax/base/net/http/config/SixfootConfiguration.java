/*
 * Keeps a static map from Configuration keys to shared objects: the application context and the
 * API services. getHttpApiService fills HTTP_API_SERVICE from NetApi on first use while holding
 * the map's lock. refreshServices rebuilds both API entries. The singleton's constructor stores
 * the context, and getContext falls back to SixfootApp's context when none is stored.
 */
package com.brivelin.sixfootMax.base.net.http.config;

import android.content.Context;

import com.brivelin.sixfoot.SixfootApp;

import java.util.HashMap;

/**
 * API Service 管理工厂类
 * 使用单例模式创建
 */
@SuppressWarnings("unused")
public final class SixfootConfiguration {

    /**
     * Static and shared by every caller. getHttpApiService and refreshServices write to it only
     * inside blocks synchronized on the map.
     */
    public static final HashMap<Configuration, Object> services = new HashMap<>();

    private SixfootConfiguration() {
        // The context is stored only once the singleton is constructed, that is, when Holder is
        // first loaded.
        services.put(Configuration.APPLICATION_CONTEXT, SixfootApp.getAppContext());
    }

    /**
     * 基于Retrofit的API服务
     */
    public static MaxApiService getHttpApiService() {
        synchronized (services) {
            // A missing key yields null here, and that triggers lazy creation.
            MaxApiService    apiService        =   (MaxApiService) services.get(Configuration.HTTP_API_SERVICE);
            if (apiService == null) {
                apiService                        =   NetApi.getApiService();
                services.put(Configuration.HTTP_API_SERVICE, apiService);
            }
            return apiService;
        }
    }

    /**
     * 内部类单例
     */
    public static class Holder {

        /**
         * Class initialization of Holder creates this exactly once, on the first access through
         * getInstance or get.
         */
        public static final SixfootConfiguration INSTANCE = new SixfootConfiguration();

        public static SixfootConfiguration get() {
            return INSTANCE;
        }
    }

    /**
     * Holder 模式获取内部类单例
     * @return Instance singleton
     */
    public static synchronized SixfootConfiguration getInstance() {
        return Holder.get();
    }

    /**
     * @return Application Context
     */
    public static Context getContext() {

        Context context =   (Context) services.get(Configuration.APPLICATION_CONTEXT);

        // Covers the period before the singleton has stored the context.
        return context == null ? SixfootApp.getAppContext() : context;
    }


    /**
     * Refresh all configuration services
     */
    public void refreshServices() {
        // The service is built before taking the lock, so other threads are not blocked while the
        // service is constructed.
        MaxApiService    apiService          =   MaxApiConfig
                                                    .createDefault()
                                                    .createApiService();
        synchronized (services) {
            services.put(Configuration.API_SERVICE, apiService);
            // Replaces any cached HTTP_API_SERVICE, so later getHttpApiService calls return this
            // new instance.
            services.put(Configuration.HTTP_API_SERVICE, NetApi.getApiService());
        }
    }

    /**
     * 初始化配置
     */
    public void reload() {
        refreshServices();
    }
}
