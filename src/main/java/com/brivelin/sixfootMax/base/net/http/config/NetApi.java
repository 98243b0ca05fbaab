package com.brivelin.sixfootMax.base.net.http.config;

/**
 * The Max screens' API service, built with the default HTTP configuration (MaxApiConfig).
 */
public final class NetApi {

    private NetApi() {
    }

    public static MaxApiService getApiService() {
        return MaxApiConfig.createDefault().createApiService();
    }
}
