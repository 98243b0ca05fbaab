package com.brivelin.sixfootMax.base.net.http.config;

/**
 * MaxApiConfig calls initialize itself inside createApiService, before building the service.
 */
public interface IHttpConfig {

    /**
     * 初始化
     */
    void initialize();

    /**
     * 创建API接口
     * @return API Service
     */
    MaxApiService createApiService();
}
